/*
 * Stream mapping function that turns an orientation row back into its orientation type; used after
 * CheckedItemFilter to gather the checked types.
 */
package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Function;

public final class ItemOrientationMapper implements Function<OrientationAdapter.OrientationItem, OrientationType> {
    public static final ItemOrientationMapper INSTANCE
            = new ItemOrientationMapper();

    @Override
    public OrientationType apply(final OrientationAdapter.OrientationItem val) {
        return val.orientation;
    }
}
