/*
 * Stream predicate that keeps an orientation type only when it is not NONE and not marked
 * deprecated; shared as one stateless instance.
 */
package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

public final class ActiveOrientationFilter implements Predicate<OrientationType> {
    public static final ActiveOrientationFilter INSTANCE
            = new ActiveOrientationFilter();

    @Override
    public boolean test(OrientationType item) {
        return (item != OrientationType.NONE && !item.isDeprecated());
    }
}
