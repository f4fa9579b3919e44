package app.handlers;

public final class StringCastMapper implements h.a.s.h_2 {
   public static final StringCastMapper INSTANCE = new StringCastMapper();

   @Override
   public final Object a(Object obj) {
      // Only casts. A non-String element throws ClassCastException, and null passes through.
      return (String)obj;
   }
}
