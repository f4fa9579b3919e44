package app.garnoria.ui;

import h.a.s.m_2;

/**
 * Keeps only items whose checked flag is set. One shared instance is enough because the filter
 * holds no state.
 */
public final class CheckedItemFilter implements m_2<OrientationAdapter.OrientationItem> {
    public static final CheckedItemFilter INSTANCE
            = new CheckedItemFilter();

    @Override
    public boolean test(OrientationAdapter.OrientationItem item) {
        return item.checked;
    }
}
