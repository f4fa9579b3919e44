package app.camera.overlay.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Range;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import java.util.Set;

/**
 * Static access to the shared preferences; every call degrades gracefully while they are not set up.
 */
public class Prefs {

    /**
     * Context used only by the context-based string helpers below.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext;
    /**
     * Null until set up; the accessors below catch the resulting NullPointerException and return
     * their default or false.
     */
    public static SharedPreferences preferences;

    public static class Ranges {
        /**
         * rangeOf orders its bounds, so this range is -13 to -1.
         */
        public static final Range<Float> FRONT_REAR_RANGE = rangeOf(-1.0f, -13.0f);
        public static final Range<Float> SIDE_RANGE = rangeOf(-6.0f, 0.0f);
        public static final Range<Float> DIAGONAL_RANGE = rangeOf(-12.0f, 1.0f);
    }

    /**
     * Accepts bounds in either order, e.g. rangeOf(-1, -13) yields the range -13 to -1.
     */
    public static Range<Float> rangeOf(float val1, float val2) {
        return val1 <= val2 ? new Range<>(val1, val2) : new Range<>(val2, val1);
    }

    public static boolean remove(String str) {
        try {
            // apply() writes asynchronously, so true means the edit was queued, not that it
            // reached disk.
            preferences.edit().remove(str).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean getBoolean(String str, boolean z) {
        try {
            return preferences.getBoolean(str, z);
        } catch (NullPointerException unused) {
            return z;
        }
    }

    public static int getInt(String str, int i) {
        try {
            return preferences.getInt(str, i);
        } catch (NullPointerException unused) {
            return i;
        }
    }

    public static String getStringViaContext(String str, String str2) {
        try {
            return SecurePreferences.getStringValue(appContext, str, str2);
        } catch (NullPointerException unused) {
            return str2;
        }
    }

    public static String getString(String str) {
        return getStringWithDefault(str, null);
    }

    public static String getStringWithDefault(String str, String str2) {
        try {
            return preferences.getString(str, str2);
        } catch (NullPointerException unused) {
            return str2;
        }
    }

    public static boolean putInt(String str, int i) {
        try {
            preferences.edit().putInt(str, i).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putString(String str, String str2) {
        // Null or empty values are refused with false, and the stored value stays unchanged.
        if (str2 == null || str2.isEmpty()) {
            return false;
        }
        try {
            preferences.edit().putString(str, str2).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putStringViaContext(String str, String str2) {
        // Null or empty values are refused before the context call is made.
        if (str2 == null || str2.isEmpty()) {
            return false;
        }
        try {
            SecurePreferences.setValue(appContext, str, str2);
            return true;
        } catch (SecureStorageException unused) {
            return false;
        }
    }

    public static boolean putStringSet(String str, Set<String> set) {
        // A null or empty set is refused, so an existing set is never cleared through this call.
        if (set == null || set.isEmpty()) {
            return false;
        }
        try {
            preferences.edit().putStringSet(str, set).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putBoolean(String str, boolean z) {
        try {
            preferences.edit().putBoolean(str, z).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }
}
