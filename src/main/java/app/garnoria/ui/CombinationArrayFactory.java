/*
 * Supplies GuidelineDescriptor arrays of a requested size, for example to a stream's toArray. The
 * shared INSTANCE serves every caller because the factory holds no state.
 */
package app.garnoria.ui;

import app.guideline.model.GuidelineDescriptor;

import java8.util.function.IntFunction;

public final class CombinationArrayFactory implements IntFunction<GuidelineDescriptor[]> {
    public static final CombinationArrayFactory INSTANCE
            = new CombinationArrayFactory();

    /**
     * A size of 0 gives an empty array. A negative size throws NegativeArraySizeException.
     */
    @Override
    public GuidelineDescriptor[] apply(final int size) {
        // Gives the result its GuidelineDescriptor[] runtime type. The cast in saveOrders relies
        // on this.
        return new GuidelineDescriptor[size];
    }
}
