package app.handlers;

import com.tallario.app.activities.SmartCameraActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;

public final class PluginFileRunnable implements Runnable {
   public final SmartCameraActivity activity;
   public final OrderRecord orderRecord;

   @Override
   public final void run() {
      // Uses the application context rather than the activity. The record's path comes from
      // getOriginal, and the last flag is false.
      PluginFileProvider.saveImage(this.activity.getApplicationContext(), this.orderRecord, OrderRecord::getOriginal, false);
   }

   public PluginFileRunnable(SmartCameraActivity smartCameraActivity, OrderRecord orderRecord) {
      this.activity = smartCameraActivity;
      this.orderRecord = orderRecord;
   }
}
