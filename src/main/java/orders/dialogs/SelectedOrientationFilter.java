package orders.dialogs;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

/**
 * Passes every orientation type except `NONE`. It is stateless and shared through `INSTANCE`.
 */
public final class SelectedOrientationFilter implements Predicate {
    @Override
    public final boolean test(Object o) {
        OrientationType t = (OrientationType) o;
        return t != OrientationType.NONE;
    }

    public SelectedOrientationFilter() {
    }

    static {
        SelectedOrientationFilter selectedOrientationFilter = new SelectedOrientationFilter();
        INSTANCE = selectedOrientationFilter;
    }

    public static final SelectedOrientationFilter INSTANCE;
}
