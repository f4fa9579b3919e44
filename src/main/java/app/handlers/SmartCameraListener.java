package app.handlers;

import com.tallario.app.activities.SmartCameraActivity;

/**
 * Overrides nothing and only keeps a reference to the activity.
 */
public final class SmartCameraListener implements SmartCameraActivity.ActivityAccess {
    public final SmartCameraActivity activity;

    public SmartCameraListener(SmartCameraActivity activity) {
        this.activity = activity;
    }
}
