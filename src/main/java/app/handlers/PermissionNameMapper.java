/*
 * Maps a boxed Integer index to the entry at that position in names, e.g. 1 gives names[1].
 */
package app.handlers;

public final class PermissionNameMapper implements java8.util.function.Function<Object, Object> {
   public final String[] names;

   @Override
   public final Object apply(Object obj) {
      return this.names[((Integer)obj).intValue()];
   }

   public PermissionNameMapper(String[] names) {
      this.names = names;
   }
}
