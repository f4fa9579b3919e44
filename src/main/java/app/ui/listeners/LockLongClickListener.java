/*
 * Handles a long press on the lock view: unless clicks are force-disabled, it reports a long click
 * to SmartCameraActivity and vibrates for the view's clickDuration.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;
import com.tallario.app.views.LockClickView;

/**
 * long click listener for lock view
 */
public final class LockLongClickListener implements View.OnLongClickListener {

    /**
     * @param lockView lock view
     * @param context context
     */
    public LockLongClickListener(final LockClickView lockView, final Context context) {
        this.lockView = lockView;
        this.context = context;
    }

    @Override
    public boolean onLongClick(final View view) {
        // Returns true only when clicks are enabled but no listener is set, swallowing the press;
        // otherwise the event is left unconsumed for the view's normal click handling.
        boolean consumed = false;

        if (!lockView.forceClickDisabled) {
            if (lockView.lockClickListener != null) {
                SmartCameraActivity.onLockClick(((SmartCameraActivity.LockListener) lockView.lockClickListener).activity, true);
                // A null vibrator service just skips the haptic feedback.
                final Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // VibrationEffect exists from API 26; older devices use the plain duration
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // clickDuration is in milliseconds.
                        vibrator.vibrate(VibrationEffect.createOneShot(lockView.clickDuration, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(lockView.clickDuration);
                    }
                }
            } else {
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * lock view
     */
    public final LockClickView lockView;

    /**
     * context
     */
    public final Context context;

}
