/*
 * Predicate that rejects only OrientationType.NONE, used to filter orientation lists through one
 * shared instance.
 */
package orders.dialogs;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

/**
 * Passes every orientation type except `NONE`. It is stateless and shared through `INSTANCE`.
 */
public final class NotNoneOrientationFilter implements Predicate {
    @Override
    public final boolean test(Object o) {
        // The raw Predicate takes Object, so any argument that is not an OrientationType throws
        // ClassCastException; a null argument passes, because null is not NONE.
        OrientationType t = (OrientationType) o;
        return t != OrientationType.NONE;
    }

    public NotNoneOrientationFilter() {
    }

    static {
        NotNoneOrientationFilter notNoneOrientationFilter = new NotNoneOrientationFilter();
        INSTANCE = notNoneOrientationFilter;
    }

    public static final NotNoneOrientationFilter INSTANCE;
}
