/*
 * Wraps a single View in a final field set at construction.
 */
package app.detail;

import android.view.View;

public final class ViewRef {

    public final View view;

    public ViewRef(View v) {
        view = v;
    }
}
