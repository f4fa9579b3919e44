package app.handlers;

import android.content.pm.PackageManager;

import com.tallario.app.activities.PermissionsActivity;

public final class PermissionDeniedFilter implements java8.util.function.Predicate<Object> {
   public final PermissionsActivity activity;

   @Override
   public final boolean test(Object obj) {
      // Keeps names that are not granted (checkSelfPermission does not return PERMISSION_GRANTED) to this activity.
      return !(androidx.core.content.ContextCompat.checkSelfPermission(this.activity, (String)obj) == PackageManager.PERMISSION_GRANTED);
   }

   public PermissionDeniedFilter(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
