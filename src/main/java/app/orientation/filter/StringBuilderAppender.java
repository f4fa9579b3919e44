package app.orientation.filter;

import h.a.s.d_2;

/**
 * Appends the second StringBuilder to the first and returns the first, now modified.
 */
public final class StringBuilderAppender implements d_2 {

    public static final StringBuilderAppender INSTANCE = new StringBuilderAppender();

    @Override
    public Object apply(Object o, Object o2) {
        return ((StringBuilder) o).append((StringBuilder) o2);
    }
}
