/*
 * Each cut type pairs a label, a display name and an icon. NONE has no label.
 */
package com.tallario.mobile.plugin.types;

import com.tallario.app.R;

/**
 * How the server cuts the car out of an uploaded photo. The label is stored in the database and
 * preferences, and is also the value of the upload's cut-type form field.
 */
public enum CutType {
    NONE(null, "None", R.drawable.ic_cut_type_none),
    NORMAL("normal", "Normal", R.drawable.ic_cut_type_normal),
    COMPLETE("complete", "Complete", R.drawable.ic_cut_type_complete),
    BLUR("blur", "Blur", R.drawable.ic_cut_type_blur);

    /**
     * Null only for NONE. getLabelOrEmpty and getParameter turn that into an empty string.
     */
    private final String label;
    /**
     * The display name, which differs from Enum.name().
     */
    private final String name;
    private final int iconResId;

    CutType(String label, String name, int iconResId) {
        this.label = label;
        this.name = name;
        this.iconResId = iconResId;
    }

    /** Unknown or null labels give NONE. */
    public static CutType fromLabel(String label) {
        for (CutType type : values()) {
            // Case-sensitive match on the label alone: "blur" gives BLUR, while "Blur", the
            // display name, gives NONE.
            if (type.label != null && type.label.equals(label)) {
                return type;
            }
        }
        return NONE;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelOrEmpty() {
        return label == null ? "" : label;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Same as getLabelOrEmpty, so NONE yields an empty string as the form value.
     */
    public String getParameter() {
        return getLabelOrEmpty();
    }
}
