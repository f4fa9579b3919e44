/*
 * Gives code that expects a SmartCameraActivity.ActivityAccess a handle on one activity, through
 * the public final activity field.
 */
package app.handlers;

import com.tallario.app.activities.SmartCameraActivity;

/**
 * Overrides nothing and only keeps a reference to the activity.
 */
public final class SmartCameraAccess implements SmartCameraActivity.ActivityAccess {
    public final SmartCameraActivity activity;

    public SmartCameraAccess(SmartCameraActivity activity) {
        this.activity = activity;
    }
}
