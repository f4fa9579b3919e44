/*
 * Stream predicate that keeps the permission names for which ActivityCompat reports that this one
 * activity should show a rationale.
 */
package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class ShowRationaleFilter implements java8.util.function.Predicate<Object> {
   public final PermissionsActivity activity;

   /**
    * Each item must be a String permission name, or the cast throws.
    */
   @Override
   public final boolean test(Object obj) {
      // Whether the system would still show its prompt with a rationale decides inclusion.
      return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity, (String)obj);
   }

   public ShowRationaleFilter(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
