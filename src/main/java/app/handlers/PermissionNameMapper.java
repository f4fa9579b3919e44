package app.handlers;

public final class PermissionNameMapper implements h.a.s.h_2 {
   public final String[] names;

   @Override
   public final Object a(Object obj) {
      // Maps an Integer index to its name. An index outside names throws.
      return this.names[((Integer)obj).intValue()];
   }

   public PermissionNameMapper(String[] strArr) {
      this.names = strArr;
   }
}
