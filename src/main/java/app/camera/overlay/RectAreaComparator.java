package app.camera.overlay;

import android.graphics.RectF;

import java.util.Comparator;

/**
 * Orders items by the area of their bounds; null items and null bounds sort first.
 */
public final class RectAreaComparator implements Comparator<OverlayItem> {
    public static final RectAreaComparator INSTANCE = new RectAreaComparator();

    @Override
    public final int compare(OverlayItem overlayItem, OverlayItem overlayItem2) {
        OverlayItem overlayItem3 = overlayItem;
        OverlayItem overlayItem4 = overlayItem2;
        // Null checks come first, so neither an absent item nor absent bounds is ever
        // dereferenced.
        if (overlayItem3 == null && overlayItem4 == null) {
            return 0;
        }
        if (overlayItem3 == null) {
            return -1;
        }
        if (overlayItem4 == null) {
            return 1;
        }
        RectF rectF = overlayItem3.bounds;
        RectF rectF2 = overlayItem4.bounds;
        if (rectF == null && rectF2 == null) {
            return 0;
        }
        if (rectF == null) {
            return -1;
        }
        if (rectF2 == null) {
            return 1;
        }
        // Area is width times height, e.g. 10x20 = 200 sorts before 15x15 = 225; Float.compare
        // places NaN last.
        return Float.compare(rectF.width() * rectF.height(), rectF2.width() * rectF2.height());
    }
}
