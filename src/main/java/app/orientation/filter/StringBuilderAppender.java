/*
 * Appends the second StringBuilder to the first and returns the first, now changed, so a reduce
 * collects everything into the left operand.
 */
package app.orientation.filter;

import java8.util.function.BinaryOperator;

public final class StringBuilderAppender implements BinaryOperator<Object> {

    public static final StringBuilderAppender INSTANCE = new StringBuilderAppender();

    @Override
    public Object apply(Object o, Object o2) {
        return ((StringBuilder) o).append((StringBuilder) o2);
    }
}
