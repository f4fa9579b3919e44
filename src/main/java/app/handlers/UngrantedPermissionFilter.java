package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class UngrantedPermissionFilter implements java8.util.function.Predicate<Object> {
   public static final UngrantedPermissionFilter INSTANCE = new UngrantedPermissionFilter();

   @Override
   public final boolean test(Object obj) {
      return !PermissionsActivity.permissions.contains((String)obj);
   }
}
