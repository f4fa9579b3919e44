/*
 * Stateless comparator, shared through one instance, that sorts overlay items from smallest to
 * largest bounds area.
 */
package app.camera.overlay;

import android.graphics.RectF;

import java.util.Comparator;

/**
 * Orders items by the area of their bounds; null items and null bounds sort first.
 */
public final class RectAreaComparator implements Comparator<OverlayItem> {
    public static final RectAreaComparator INSTANCE = new RectAreaComparator();

    @Override
    public final int compare(OverlayItem first, OverlayItem second) {
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        RectF firstBounds = first.bounds;
        RectF secondBounds = second.bounds;
        if (firstBounds == null && secondBounds == null) {
            return 0;
        }
        if (firstBounds == null) {
            return -1;
        }
        if (secondBounds == null) {
            return 1;
        }
        // Area is width times height, so a 2x3 rect (6) against a 4x1 rect (4) returns a positive
        // value and sorts after it; equal areas compare as 0 whatever their shape.
        return Float.compare(firstBounds.width() * firstBounds.height(), secondBounds.width() * secondBounds.height());
    }
}
