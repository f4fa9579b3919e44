/*
 * Maps an OrderRecord to its orientationType so that OrientationDialog can list the types an order
 * already has. It keeps no state, so the single INSTANCE is shared.
 */
package orders.dialogs;

import java8.util.function.Function;

import app.guideline.model.OrderRecord;

public final class ExtractFieldFunction implements Function {
    @Override
    public final Object apply(Object o) {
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
