package app.camera.callbacks;

import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.CameraControl;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;

/**
 * Acts only on ACTION_DOWN, using the touched point for the camera control and to place the
 * indicator.
 */
public final class TouchFocusListener implements View.OnTouchListener {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    public final CameraView owner;
    public final Integer pointerId;

    public TouchFocusListener(CameraView owner, Integer pointerId) {
        this.owner = owner;
        this.pointerId = pointerId;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean returnValue = false;
        CameraView cameraView = this.owner;
        Integer pointerId = this.pointerId;
        // Any other action returns false, so the event is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float focusX = event.getX();
            float focusY = event.getY();
            // Unboxing here throws NullPointerException if pointerId is null.
            int pointerID = pointerId;
            // Skipped until both camera and view port exist; the indicator below still shows.
            if (cameraView.camera != null && cameraView.viewPort != null) {
                CameraControl cameraControl = cameraView.camera.getCameraControl();
                DisplayOrientedMeteringPointFactory viewPort = cameraView.viewPort;
                MeteringPoint meteringPoint = viewPort.createPoint(focusX, focusY, 0.15F);
                FocusMeteringAction.Builder action = new FocusMeteringAction.Builder(meteringPoint, pointerID);
                action.disableAutoCancel();
                FocusMeteringAction builtAction = action.build();
                cameraControl.cancelFocusAndMetering();
                cameraControl.startFocusAndMetering(builtAction);
            }
            // Show the focus indicator centred on the touch point.
            if (cameraView.placeholderView != null) {
                // Subtracting half the hidden size centres the indicator: a 100x100 layout touched
                // at (300, 500) moves to (250, 450).
                float offsetX = focusX - Math.round(cameraView.hiddenWidth / 2.0F);
                float offsetY = focusY - Math.round(cameraView.hiddenHeight / 2.0F);
                View hiddenLayout = cameraView.hiddenLayout;
                hiddenLayout.setTranslationX(offsetX);
                hiddenLayout.setTranslationY(offsetY);

                cameraView.placeholderView.clearAnimation();
                cameraView.placeholderView.setVisibility(View.VISIBLE);
                cameraView.placeholderView.startAnimation(cameraView.enterAnimation);
                // Removing the pending task first makes repeated taps restart the pendingHeight
                // delay instead of queuing several runs.
                cameraView.uiHandler.removeCallbacks(cameraView.fallbackTask);
                cameraView.uiHandler.postDelayed(cameraView.fallbackTask, cameraView.pendingHeight);
            }

            // performClick keeps accessibility click handling working for this consumed touch.
            view.performClick();
            returnValue = true;
        }
        return returnValue;
    }
}
