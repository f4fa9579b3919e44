/*
 * Each string is committed at once to one private preferences file, and a failed commit throws
 * SecureStorageException.
 */
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the secure-preferences library (not served here): the values live in the app's
 * private SharedPreferences file "SecurePreferences", without the keystore encryption.
 */
public final class SecurePreferences {
    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("SecurePreferences", Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) throws SecureStorageException {
        if (!store(context).edit().putString(key, value).commit()) {
            throw new SecureStorageException("Could not store " + key);
        }
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return store(context).getString(key, defValue);
    }
}
