package app.detail;

import h.a.s.d_2;

public final class IntegerSumReducer implements d_2 {

    public static final IntegerSumReducer INSTANCE = new IntegerSumReducer();

    /**
     * Unboxing throws on a null operand. The int sum wraps silently on overflow.
     */
    @Override
    public Object apply(Object total, Object increment) {
        return (Integer) increment + (Integer) total;
    }
}
