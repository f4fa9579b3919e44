/*
 * Forwards a plain click on the lock view to SmartCameraActivity as a non-long click, but only
 * while a listener is set and the view is unlocked.
 */
package app.ui.listeners;

import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;
import com.tallario.app.views.LockClickView;

/**
 * click listener for lock view
 */
public final class LockClickListener implements View.OnClickListener {

    /**
     * @param lockView lock view
     */
    public LockClickListener(final LockClickView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onClick(final View view) {
        if (lockView.lockClickListener != null && !lockView.locked) {
            // The listener must be a SmartCameraActivity.LockListener, since its activity is read
            // through this cast.
            SmartCameraActivity.onLockClick(((SmartCameraActivity.LockListener) lockView.lockClickListener).activity, false);
        }
    }

    /**
     * lock view
     */
    public final LockClickView lockView;

}
