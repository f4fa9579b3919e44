package app.handlers;

public final class IndexMapper implements h.a.s.j_2 {
   public static final IndexMapper INSTANCE = new IndexMapper();

   @Override
   public final Object a(int i) {
      // Boxes the int to an Integer so that indices pass on as objects.
      return i;
   }
}
