package orders.dialogs;

import h.a.s.h_2;

import app.guideline.model.OrderRecord;

/**
 * Maps an `OrderRecord` to its `orientationType`. The input must be an `OrderRecord`.
 */
public final class ExtractFieldFunction implements h_2 {
    @Override
    public final Object a(Object o) {
        OrderRecord it = (OrderRecord) o;
        return it.orientationType;
    }

    public ExtractFieldFunction() {
    }

    static {
        ExtractFieldFunction extractFieldFunction = new ExtractFieldFunction();
        INSTANCE = extractFieldFunction;
    }

    public static final ExtractFieldFunction INSTANCE;
}
