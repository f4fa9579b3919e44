package app.handlers;

import android.view.View;

import com.tallario.app.activities.PermissionsActivity;

public final class ClearClickListener implements View.OnClickListener {
   public final PermissionsActivity activity;

   @Override
   public final void onClick(View view) {
      // Proceeds with a null argument, so proceed must accept null from this path.
      this.activity.proceed(null);
   }

   public ClearClickListener(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
