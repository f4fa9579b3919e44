/*
 * Casts each object to String and returns it. A non-String input throws ClassCastException.
 */
package app.handlers;

public final class StringCastMapper implements java8.util.function.Function<Object, Object> {
   public static final StringCastMapper INSTANCE = new StringCastMapper();

   @Override
   public final Object apply(Object obj) {
      return (String)obj;
   }
}
