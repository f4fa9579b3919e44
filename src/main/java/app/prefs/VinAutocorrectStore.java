/*
 * Stores VIN autocorrect rules as a string set of "key->value" pairs, only while a token is
 * present. A null map or a missing token clears the key and returns false.
 */
package app.prefs;

import app.camera.overlay.prefs.Prefs;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VinAutocorrectStore {
 public static boolean setVinAutocorrect(final Map<String, String> autocorrectMap) {
  if (autocorrectMap == null) {
   Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_AUTOCORRECT");
   return false;
  }

  if (TokenState.hasToken()) {
   final Set<String> stored = new HashSet<>();

   for (Map.Entry<String, String> mapping : autocorrectMap.entrySet()) {
    String key = mapping.getKey();
    String value = mapping.getValue();
    if (key == null) key = "";
    else key = key.trim();
    if (value == null) value = "";
    else value = value.trim();

    // Keys and values are trimmed and null becomes empty, and pairs empty on either side are
    // skipped, so for example {" O "="0", "I"=""} stores only "O->0".
    if (key.isEmpty() || value.isEmpty()) continue;
    stored.add(key + "->" + value);
   }

   return Prefs.putStringSet("PREF_USER_CONFIG_VIN_VALIDATION_AUTOCORRECT", stored);
  }
  else {
   Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_AUTOCORRECT");
   return false;
  }
 }
}
