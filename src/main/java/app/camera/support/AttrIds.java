package app.camera.support;

import com.tallario.app.R;

/** An external source of attribute IDs. */
@SuppressWarnings("unused")
public final class AttrIds {

    /** The primary set of attribute IDs. */
    public static final int[] primaryIds;

    /** The secondary set of attribute IDs. */
    public static final int[] secondaryIds;

    static {
        // Both arrays are built once when the class loads. Being arrays, their contents remain
        // writable despite final.
        // The slots that are read name the attributes declared in attrs_camera.xml (aapt can't
        // give attributes their former ids); the slots nothing reads keep their numbers.
        primaryIds = new int[] {
            R.attr.analyseHeight,
            R.attr.analyseWidth,
            R.attr.analyseScaleType,
            2130968710,
            2130968936,
            2130969122,
            R.attr.cameraMajorAxis,
            2130969248,
            R.attr.cameraRatio,
            2130969285
        };
        secondaryIds = new int[] {
            R.attr.classifierQuantized,
            R.attr.classifierModelFile,
            R.attr.classifierThreshold,
            R.attr.classifierLabelFile,
            R.attr.classifierNumChannels,
            R.attr.classifierMaxResults,
            R.attr.classifierNumThreads
        };
    }

}
