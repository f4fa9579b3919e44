package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import h.a.s.j_2;

public final class OrientationArrayFactory implements j_2<OrientationType[]> {
    public static final OrientationArrayFactory INSTANCE
            = new OrientationArrayFactory();

    @Override
    public OrientationType[] a(final int size) {
        // Gives the result its OrientationType[] runtime type. The cast in getCheckedOrientations
        // relies on this.
        return new OrientationType[size];
    }
}
