/*
 * Plain data holder pairing a text label with a bounding rectangle.
 */
package app.camera.overlay;

import android.graphics.RectF;

public class OverlayItem {
    public String label;
    public RectF bounds;

    public OverlayItem(int id, String label, float score, RectF bounds) {
        this.label = label;
        this.bounds = bounds;
    }
}
