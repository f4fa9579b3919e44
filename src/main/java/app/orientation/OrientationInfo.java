/*
 * Describes a capture orientation: which of eight directions (or NONE) it is, the icon to show,
 * and whether the image is mirrored. Each direction carries a label read from Android resources
 * and a yaw range that it shares with its opposite. Orientation.fromString maps text back to a
 * direction by matching labels without regard to case. The labels are read once, when Orientation
 * is first loaded, from SharedState.context, so that context must be set before any code touches
 * Orientation.
 */
package app.orientation;

import android.graphics.drawable.Drawable;
import android.util.Range;

import com.tallario.app.R;

import app.camera.overlay.prefs.Prefs;
import app.camera.support.SharedState;

import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

public class OrientationInfo {
    public final Orientation orientation;
    public final DrawableHolder icon;
    public final boolean mirrored;

    public OrientationInfo(
            Orientation orientation,
            DrawableHolder icon,
            Range<Float> yawRange,
            boolean mirrored
    ) {
        this.orientation = orientation;
        this.icon = icon;
        this.mirrored = mirrored;
    }

    public enum Orientation {
        /**
         * Opposite pairs share a range: FRONT and REAR use FRONT_REAR_RANGE, the sides use
         * SIDE_RANGE, and the four diagonals use DIAGONAL_RANGE.
         */
        FRONT(R.string.orientation_type_label_front, Prefs.Ranges.FRONT_REAR_RANGE),
        FRONT_LEFT(R.string.orientation_type_label_front_left, Prefs.Ranges.DIAGONAL_RANGE),
        SIDE_LEFT(R.string.orientation_type_label_side_left, Prefs.Ranges.SIDE_RANGE),
        REAR_LEFT(R.string.orientation_type_label_rear_left, Prefs.Ranges.DIAGONAL_RANGE),
        REAR(R.string.orientation_type_label_rear, Prefs.Ranges.FRONT_REAR_RANGE),
        REAR_RIGHT(R.string.orientation_type_label_rear_right, Prefs.Ranges.DIAGONAL_RANGE),
        SIDE_RIGHT(R.string.orientation_type_label_side_right, Prefs.Ranges.SIDE_RANGE),
        FRONT_RIGHT(R.string.orientation_type_label_front_right, Prefs.Ranges.DIAGONAL_RANGE),
        NONE;

        public final String label;
        public final Range<Float> range;

        /**
         * Runs once per constant during class initialization. A RuntimeException thrown here
         * surfaces as ExceptionInInitializerError, and Orientation then stays unusable for the
         * rest of the process.
         */
        Orientation(int labelRes, Range<Float> range) {
            var context = SharedState.context;

            if (context == null) {
                throw new RuntimeException("MlCoreContext not initialized");
            }

            var res = context.getResources();

            if (res == null) {
                throw new RuntimeException("MlCoreContext not initialized");
            }

            this.label = res.getString(labelRes);
            this.range = range;
        }

        /**
         * NONE has no label and no range, so the matcher never selects it and it is only ever
         * returned as the fallback.
         */
        Orientation() {
            this.label = null;
            this.range = null;
        }

        /**
         * Null, blank or unmatched input yields NONE rather than throwing.
         */
        public static Orientation fromString(String orientationLabel) {
            if (orientationLabel == null) {
                return NONE;
            }

            String orientationLabelTrimmed = orientationLabel.trim();
            if (orientationLabelTrimmed.isEmpty()) {
                return NONE;
            }

            // Both sides are lowercased with the default locale, so surrounding spaces and case
            // are ignored. values() is in declaration order, so if two labels are equal, the
            // earlier constant wins.
            String expectedText = orientationLabelTrimmed.toLowerCase();
            Stream<Orientation> all = RefStreams.of(Orientation.values());
            return all.filter(new LowercaseMatcher(expectedText)).findFirst().orElse(NONE);
        }
    }

    public static class DrawableHolder {
        public final Drawable drawable;

        public DrawableHolder(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
