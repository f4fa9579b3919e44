package app.camera.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;

/** Represents shared state across the entire application. */
public class SharedState {

    /** Shared Android context. */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * Starts as (0, 0); the shared instance is final, but its x and y fields stay writable.
     */
    public static final Point screenSize = new Point();
}
