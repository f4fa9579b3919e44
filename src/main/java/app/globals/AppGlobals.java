/*
 * Holds process-wide static state: an application Context and a mutable Point for the screen size.
 */
package app.globals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;

public class AppGlobals {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static final Point screenSize = new Point();
}
