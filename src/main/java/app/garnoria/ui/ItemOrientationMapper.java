package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import h.a.s.h_2;

public final class ItemOrientationMapper implements h_2<OrientationAdapter.OrientationItem, OrientationType> {
    public static final ItemOrientationMapper INSTANCE
            = new ItemOrientationMapper();

    @Override
    public OrientationType a(final OrientationAdapter.OrientationItem val) {
        // Drops the checked flag. It runs after CheckedItemFilter to list the checked
        // orientations.
        return val.orientation;
    }
}
