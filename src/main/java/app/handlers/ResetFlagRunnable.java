/*
 * Task that sets SmartCameraActivity's finishRequested flag back to false when it runs.
 */
package app.handlers;

import com.tallario.app.activities.SmartCameraActivity;

public final class ResetFlagRunnable implements Runnable {
   public final SmartCameraActivity activity;

   @Override
   public final void run() {
      this.activity.finishRequested.set(false);
   }

   public ResetFlagRunnable(SmartCameraActivity smartCameraActivity) {
      this.activity = smartCameraActivity;
   }
}
