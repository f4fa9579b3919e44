/*
 * Predicate that matches an Orientation when its lowercased label equals the stored text, which
 * the caller has already lowercased.
 */
package app.orientation;

import java8.util.function.Predicate;

public final class LowercaseMatcher implements Predicate<Object> {
    public final String expectedText;

    public LowercaseMatcher(String expectedText) {
        this.expectedText = expectedText;
    }

    @Override
    public final boolean test(Object obj) {
        var expectedText = this.expectedText;
        String s;
        var label = ((OrientationInfo.Orientation) obj).label;
        // A null label, as on NONE, becomes empty, so it can match only an empty expected text.
        s = label == null ? "" : label;
        return s.toLowerCase().equals(expectedText);
    }
}
