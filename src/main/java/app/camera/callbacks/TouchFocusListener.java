/*
 * Touch listener that acts only on finger-down events and returns false for all others. On a
 * finger-down, when a camera and metering factory exist, it starts a focus-and-metering action at
 * the touch point. If a focus indicator exists, it moves the indicator there, plays its enter
 * animation and reschedules focusHideTask after focusHideDelay.
 */
package app.camera.callbacks;

import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.CameraControl;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;

public final class TouchFocusListener implements View.OnTouchListener {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    public final CameraView owner;
    public final Integer meteringMode;

    public TouchFocusListener(CameraView owner, Integer meteringMode) {
        this.owner = owner;
        this.meteringMode = meteringMode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean returnValue = false;
        CameraView cameraView = this.owner;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float focusX = event.getX();
            float focusY = event.getY();
            // Unboxing here throws NullPointerException if meteringMode is null.
            int meteringMode = this.meteringMode;
            if (cameraView.camera != null && cameraView.meteringPointFactory != null) {
                CameraControl cameraControl = cameraView.camera.getCameraControl();
                // The size 0.15F is the metering region's size relative to the preview, centred on
                // the touch.
                MeteringPoint meteringPoint = cameraView.meteringPointFactory.createPoint(focusX, focusY, 0.15F);
                FocusMeteringAction.Builder action = new FocusMeteringAction.Builder(meteringPoint, meteringMode);
                // With auto-cancel disabled, the focus stays locked until the next tap cancels it,
                // instead of expiring after CameraX's default duration.
                action.disableAutoCancel();
                FocusMeteringAction builtAction = action.build();
                // Cancelling first ends any earlier tap's action before the new one starts.
                cameraControl.cancelFocusAndMetering();
                cameraControl.startFocusAndMetering(builtAction);
            }
            // Show the focus indicator centred on the touch point.
            if (cameraView.focusIndicator != null) {
                // Subtracting half the indicator size centres it on the touch. For example, a tap
                // at (500,300) with a 100x80 indicator translates the layout to (450,260).
                float offsetX = focusX - Math.round(cameraView.focusWidth / 2.0F);
                float offsetY = focusY - Math.round(cameraView.focusHeight / 2.0F);
                View focusLayout = cameraView.focusLayout;
                focusLayout.setTranslationX(offsetX);
                focusLayout.setTranslationY(offsetY);

                cameraView.focusIndicator.clearAnimation();
                cameraView.focusIndicator.setVisibility(View.VISIBLE);
                cameraView.focusIndicator.startAnimation(cameraView.enterAnimation);
                // Removing the pending task first makes repeated taps restart the hide
                // delay instead of queuing several runs.
                cameraView.uiHandler.removeCallbacks(cameraView.focusHideTask);
                cameraView.uiHandler.postDelayed(cameraView.focusHideTask, cameraView.focusHideDelay);
            }

            // Since the event is consumed, performClick keeps click and accessibility handling in
            // step.
            view.performClick();
            returnValue = true;
        }
        return returnValue;
    }
}
