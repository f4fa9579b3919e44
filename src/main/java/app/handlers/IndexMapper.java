/*
 * Maps an int index to its boxed Integer. One stateless INSTANCE is shared.
 */
package app.handlers;

public final class IndexMapper implements java8.util.function.IntFunction<Object> {
   public static final IndexMapper INSTANCE = new IndexMapper();

   @Override
   public final Object apply(int i) {
      return i;
   }
}
