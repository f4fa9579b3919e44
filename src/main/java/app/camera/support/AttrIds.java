package app.camera.support;

import com.tallario.app.R;

/** The attribute IDs that the camera view and the classifier read from their XML element. */
@SuppressWarnings("unused")
public final class AttrIds {

    /** The attribute IDs of the camera view, in the order it reads them. */
    public static final int[] cameraViewIds;

    /** The attribute IDs of the classifier, in the order it reads them. */
    public static final int[] classifierIds;

    static {
        // Both arrays are built once when the class loads. Being arrays, their contents remain
        // writable despite final.
        // The slots that are read name the attributes declared in attrs_camera.xml (aapt can't
        // give attributes their former ids); the slots nothing reads keep their numbers.
        cameraViewIds = new int[] {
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
        classifierIds = new int[] {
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
