/*
 * Stream predicate that keeps permission names absent from PermissionsActivity.permissions. Every
 * item must be a String, or the cast throws.
 */
package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class RuntimePermissionFilter implements java8.util.function.Predicate<Object> {
   public static final RuntimePermissionFilter INSTANCE = new RuntimePermissionFilter();

   @Override
   public final boolean test(Object obj) {
      return !PermissionsActivity.permissions.contains((String)obj);
   }
}
