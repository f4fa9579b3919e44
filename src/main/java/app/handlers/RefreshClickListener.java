package app.handlers;

import android.view.View;

import com.tallario.app.activities.PermissionsActivity;

public final class RefreshClickListener implements View.OnClickListener {
   public final PermissionsActivity activity;

   @Override
   public final void onClick(View view) {
      // Every click calls refresh directly, so repeated taps call it repeatedly.
      this.activity.refresh();
   }

   public RefreshClickListener(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
