package app.detail;

import app.guideline.model.OrderRecord;
import h.a.s.j_2;

/**
 * Creates typed OrderRecord arrays; a negative size throws NegativeArraySizeException.
 */
public final class RequestArrayFactory implements j_2 {
    public static final RequestArrayFactory INSTANCE = new RequestArrayFactory();

    @Override
    public final Object a(int size) {
        return new OrderRecord[size];
    }
}
