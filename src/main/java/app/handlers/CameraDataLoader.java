package app.handlers;

import com.tallario.app.activities.SmartCameraActivity;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.order.dao.OrientationDaoImpl;

public final class CameraDataLoader implements Runnable {
   public final SmartCameraActivity activity;
   public final int index;

   @Override
   public final void run() {
      int index = this.index;
      String orderId = this.activity.requestId;
      // a negative index means the stored position of the record is used
      if (index < 0) {
         OrderRecord record = null;
         // Any lookup failure is swallowed and treated like a missing record.
         try {
            record = ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).findFirstWithoutOriginalPath(orderId);
         } catch (Exception e) {}
         if (record != null) {
            index = record.position;
         } else {
            // Without a stored record the camera starts at index 0.
            index = 0;
         }
      }
      // A non-negative index given to the constructor reaches selectOrientation unchanged.
      this.activity.selectOrientation(index);
   }

   public CameraDataLoader(SmartCameraActivity smartCameraActivity, int index) {
      this.activity = smartCameraActivity;
      this.index = index;
   }
}
