/*
 * Stream mapping function that wraps each orientation type in a row, pre-checking it when the
 * adapter's stored orientations contain that type; that list must be set before it runs.
 */
package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Function;

public final class OrientationToItemMapper implements Function<OrientationType, OrientationAdapter.OrientationItem> {
    public final OrientationAdapter adapter;

    public OrientationToItemMapper(final OrientationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public OrientationAdapter.OrientationItem apply(final OrientationType type) {
        return new OrientationAdapter.OrientationItem(adapter, type, adapter.orientations.contains(type));
    }
}
