/*
 * Reducer that adds two boxed Integers; a null or non-Integer argument throws at the cast.
 */
package app.detail;

import java8.util.function.BinaryOperator;

public final class IntegerSumReducer implements BinaryOperator {

    public static final IntegerSumReducer INSTANCE = new IntegerSumReducer();

    @Override
    public Object apply(Object total, Object increment) {
        // Addition is commutative, so operand order does not change the sum.
        return (Integer) increment + (Integer) total;
    }
}
