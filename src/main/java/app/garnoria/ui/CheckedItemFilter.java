/*
 * Stream predicate that keeps only orientation rows whose checked flag is set;
 * OrientationAdapter's streams reuse the single stateless instance.
 */
package app.garnoria.ui;

import java8.util.function.Predicate;

public final class CheckedItemFilter implements Predicate<OrientationAdapter.OrientationItem> {
    public static final CheckedItemFilter INSTANCE
            = new CheckedItemFilter();

    @Override
    public boolean test(OrientationAdapter.OrientationItem item) {
        return item.checked;
    }
}
