/*
 * Each slot carries a label, a version-1 label, a display name and an icon. NONE has neither label
 * and stands for no slot. fromLabel maps stored text back to a slot, and toDesire builds the
 * camera target for one slot.
 */
package com.tallario.mobile.plugin.types;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.tallario.app.R;

import app.orientation.OrientationInfo;
import app.orientation.filter.HasOldLabelPredicate;
import app.orientation.filter.OrientationLabelPredicate;

import java8.util.stream.RefStreams;

/**
 * The photo slots of an order. The label is what the database, file names and uploads carry; the
 * old label is the version-1 database label that the 1→2 migration rewrites.
 */
public enum OrientationType {
    FRONT("front", "Front", "Front", R.drawable.ic_orientation_front),
    FRONT_LEFT("front_left", "FrontLeft", "Front left", R.drawable.ic_orientation_front_left),
    SIDE_LEFT("side_left", "SideLeft", "Side left", R.drawable.ic_orientation_side_left),
    REAR_LEFT("rear_left", "RearLeft", "Rear left", R.drawable.ic_orientation_rear_left),
    REAR("rear", "Rear", "Rear", R.drawable.ic_orientation_rear),
    REAR_RIGHT("rear_right", "RearRight", "Rear right", R.drawable.ic_orientation_rear_right),
    SIDE_RIGHT("side_right", "SideRight", "Side right", R.drawable.ic_orientation_side_right),
    FRONT_RIGHT("front_right", "FrontRight", "Front right", R.drawable.ic_orientation_front_right),
    NONE(null, null, "None", R.drawable.ic_orientation_none);

    /**
     * Null only for NONE.
     */
    private final String label;
    private final String oldLabel;
    /**
     * The display name. Enum.name() instead gives the constant's own spelling, such as FRONT_LEFT.
     */
    private final String name;
    private final int iconResId;

    OrientationType(String label, String oldLabel, String name, int iconResId) {
        this.label = label;
        this.oldLabel = oldLabel;
        this.name = name;
        this.iconResId = iconResId;
    }

    /** A version-1 label finds its type too; unknown or null labels give NONE. */
    public static OrientationType fromLabel(String label) {
        // Exact, case-sensitive match on the current label first. For example, front_left returns
        // FRONT_LEFT here.
        for (OrientationType type : values()) {
            if (type.label != null && type.label.equals(label)) {
                return type;
            }
        }
        // Only an unmatched non-null label reaches the stream. The stream tries the types that
        // pass HasOldLabelPredicate and takes the first one OrientationLabelPredicate accepts. If
        // none is found, the result is NONE.
        return label == null ? NONE : (OrientationType) RefStreams.of(values())
                .filter(HasOldLabelPredicate.INSTANCE)
                .filter(new OrientationLabelPredicate(label))
                .findFirst().orElse(NONE);
    }

    public String getLabel() {
        return label;
    }

    public String getOldLabel() {
        return oldLabel;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    /** The icon of NONE is drawn smaller than the car views and gets padding. */
    public boolean hasPaddedIcon() {
        return this == NONE;
    }

    /** The car views fill their card; NONE's icon is shown whole. */
    public boolean hasCroppedIcon() {
        return this != NONE;
    }

    /** Upload-only slots get no cut result; none of these views is one. */
    public boolean hasSkippedResult() {
        return false;
    }

    /**
     * Returns false for every constant.
     */
    public boolean isDeprecated() {
        return false;
    }

    /**
     * The camera's target for this slot: its tracking orientation, pitch range and ghost icon; the
     * right-hand slots mirror the left-hand ones.
     */
    public OrientationInfo toDesire(Context context) {
        // Uses Enum.name(), not the display name field, so OrientationInfo.Orientation needs a
        // constant of each spelling. A missing one makes valueOf throw IllegalArgumentException.
        OrientationInfo.Orientation orientation = OrientationInfo.Orientation.valueOf(name());
        // The pitch range comes from the matched Orientation. The last argument is true only for
        // FRONT_RIGHT, SIDE_RIGHT and REAR_RIGHT.
        return new OrientationInfo(orientation,
                new OrientationInfo.DrawableHolder(ContextCompat.getDrawable(context, iconResId)),
                orientation.range, this == FRONT_RIGHT || this == SIDE_RIGHT || this == REAR_RIGHT);
    }
}
