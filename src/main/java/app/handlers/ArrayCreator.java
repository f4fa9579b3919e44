package app.handlers;

import app.guideline.model.OrderRecord;

/** Creates a type-specific array object. */
public final class ArrayCreator implements h.a.s.j_2 {
    public static final ArrayCreator INSTANCE = new ArrayCreator();

    @Override
    public Object a(int size) {
        // A negative size throws NegativeArraySizeException.
        return new OrderRecord[size];
    }
}
