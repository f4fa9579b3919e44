package app.handlers;

import android.content.pm.PackageManager;

public final class GrantResultFilter implements java8.util.function.Predicate<Object> {
   public final int[] grantResults;

   @Override
   public final boolean test(Object obj) {
      // Keeps the indices of the permissions that were not granted.
      return this.grantResults[((Integer)obj).intValue()] != PackageManager.PERMISSION_GRANTED;
   }

   public GrantResultFilter(int[] grantResults) {
      this.grantResults = grantResults;
   }
}
