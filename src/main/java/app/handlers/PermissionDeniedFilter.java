package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class PermissionDeniedFilter implements java8.util.function.Predicate<Object> {
   public final PermissionsActivity activity;

   @Override
   public final boolean test(Object obj) {
      // Keeps names that are not granted (checkSelfPermission does not return 0) to this activity.
      return !(androidx.core.content.ContextCompat.checkSelfPermission(this.activity, (String)obj) == 0);
   }

   public PermissionDeniedFilter(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
