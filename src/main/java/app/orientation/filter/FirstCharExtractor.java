/*
 * Maps a String to its first char, boxed as a Character; an empty string throws
 * StringIndexOutOfBoundsException.
 */
package app.orientation.filter;

import java8.util.function.Function;

public final class FirstCharExtractor implements Function<Object, Object> {

    public static final FirstCharExtractor INSTANCE = new FirstCharExtractor();

    @Override
    public Object apply(Object s) {
        return ((String) s).charAt(0);
    }
}
