/*
 * Supplies new OrderRecord arrays of the requested size through one shared, stateless instance, so
 * callers can build typed arrays.
 */
package app.detail;

import app.guideline.model.OrderRecord;
import java8.util.function.IntFunction;

public final class RequestArrayFactory implements IntFunction {
    public static final RequestArrayFactory INSTANCE = new RequestArrayFactory();

    @Override
    public final Object apply(int size) {
        return new OrderRecord[size];
    }
}
