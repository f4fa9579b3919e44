package app.handlers;

public final class GrantResultFilter implements java8.util.function.Predicate<Object> {
   public final int[] grantResults;

   @Override
   public final boolean test(Object obj) {
      // Keeps indices whose grant result is non-zero. 0 is PackageManager.PERMISSION_GRANTED.
      return this.grantResults[((Integer)obj).intValue()] != 0;
   }

   public GrantResultFilter(int[] iArr) {
      this.grantResults = iArr;
   }
}
