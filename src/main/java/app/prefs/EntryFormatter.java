package app.prefs;

import java.util.Map;

public final class EntryFormatter implements h.a.s.h_2 {
 public static final EntryFormatter INSTANCE = new EntryFormatter();

 @Override
 final public Object a(Object func_value) {
  Map.Entry<String, String> mapping = (Map.Entry<String, String>) func_value;
  // The entry ("Accept", "json") becomes "Accept : json".
  return mapping.getKey() + " : " + mapping.getValue();
 }
}
