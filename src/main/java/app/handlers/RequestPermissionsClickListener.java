/*
 * Click handler that asks the permissions activity to request its runtime permissions. The clicked
 * view plays no part, and no permission list is passed in.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.PermissionsActivity;

public final class RequestPermissionsClickListener implements View.OnClickListener {
   public final PermissionsActivity activity;

   @Override
   public final void onClick(View view) {
      // A null argument makes the request re-read the manifest list.
      this.activity.requestRuntimePermissions(null);
   }

   public RequestPermissionsClickListener(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
