/*
 * Array constructor passed to stream toArray so getCheckedOrientations gets a typed
 * OrientationType array of the requested size.
 */
package app.garnoria.ui;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.IntFunction;

public final class OrientationArrayFactory implements IntFunction<OrientationType[]> {
    public static final OrientationArrayFactory INSTANCE
            = new OrientationArrayFactory();

    @Override
    public OrientationType[] apply(final int size) {
        return new OrientationType[size];
    }
}
