/*
 * Static wrapper around one shared preferences field and a secure string store, giving typed reads
 * and writes by key. Each plain call catches the NullPointerException raised while the preferences
 * field is unset, so reads return the given default and writes return false. Writes go through
 * apply, so true means the edit was queued rather than written to disk. Ranges holds fixed float
 * ranges built through rangeOf.
 */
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
     * Context used only by the secure string helpers below.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext;
    /**
     * Must be assigned before any plain read or write has an effect; while it is null, every plain
     * call falls back.
     */
    public static SharedPreferences preferences;

    public static class Ranges {
        /**
         * rangeOf swaps reversed ends, so (-1, -13) becomes the range -13 to -1.
         */
        public static final Range<Float> FRONT_REAR_RANGE = rangeOf(-1.0f, -13.0f);
        public static final Range<Float> SIDE_RANGE = rangeOf(-6.0f, 0.0f);
        public static final Range<Float> DIAGONAL_RANGE = rangeOf(-12.0f, 1.0f);
    }

    public static Range<Float> rangeOf(float val1, float val2) {
        // Ordering the ends first keeps Range's constructor from rejecting a lower bound above the
        // upper; equal ends give a one-point range.
        return val1 <= val2 ? new Range<>(val1, val2) : new Range<>(val2, val1);
    }

    public static boolean remove(String key) {
        try {
            preferences.edit().remove(key).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (NullPointerException unused) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (NullPointerException unused) {
            return defaultValue;
        }
    }

    public static String getSecureString(String key, String defaultValue) {
        try {
            // Only a NullPointerException is caught here, and the default is returned in that
            // case.
            return SecurePreferences.getStringValue(appContext, key, defaultValue);
        } catch (NullPointerException unused) {
            return defaultValue;
        }
    }

    public static String getString(String key) {
        // Returns null when the key is absent or preferences are unset.
        return getStringWithDefault(key, null);
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (NullPointerException unused) {
            return defaultValue;
        }
    }

    public static boolean putInt(String key, int value) {
        try {
            preferences.edit().putInt(key, value).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putString(String key, String value) {
        // Null or empty strings are refused, so an existing value for the key stays unchanged.
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            preferences.edit().putString(key, value).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putSecureString(String key, String value) {
        // Null or empty values are refused before the secure storage call is made.
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            SecurePreferences.setValue(appContext, key, value);
            return true;
        } catch (SecureStorageException unused) {
            // A secure storage failure is reported as false rather than thrown.
            return false;
        }
    }

    public static boolean putStringSet(String key, Set<String> set) {
        // An empty set is refused like a null one, leaving any stored set in place.
        if (set == null || set.isEmpty()) {
            return false;
        }
        try {
            preferences.edit().putStringSet(key, set).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    public static boolean putBoolean(String key, boolean value) {
        try {
            preferences.edit().putBoolean(key, value).apply();
            return true;
        } catch (NullPointerException unused) {
            return false;
        }
    }
}
