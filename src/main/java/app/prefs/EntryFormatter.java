/*
 * Function that turns a Map.Entry of two strings into a "key : value" string, and UserConfigStore
 * maps header entries through the shared INSTANCE.
 */
package app.prefs;

import java.util.Map;

public final class EntryFormatter implements java8.util.function.Function<Object, Object> {
 public static final EntryFormatter INSTANCE = new EntryFormatter();

 @Override
 final public Object apply(Object func_value) {
  Map.Entry<String, String> mapping = (Map.Entry<String, String>) func_value;
  return mapping.getKey() + " : " + mapping.getValue();
 }
}
