/*
 * Supplies one shared, stateless function that maps a size to a new OrderRecord array of that
 * length; a size of zero gives an empty array.
 */
package app.handlers;

import app.guideline.model.OrderRecord;

/** Creates a type-specific array object. */
public final class ArrayCreator implements java8.util.function.IntFunction<OrderRecord[]> {
    public static final ArrayCreator INSTANCE = new ArrayCreator();

    @Override
    public OrderRecord[] apply(int size) {
        return new OrderRecord[size];
    }
}
