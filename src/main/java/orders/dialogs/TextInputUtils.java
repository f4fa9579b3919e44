/*
 * Holds the configured input pattern and a filter that checks each edit against the configured
 * maximum length and pattern. The filter reads both settings when it is constructed. VIN_PATTERN
 * is read once, when the class loads.
 */
package orders.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

import app.prefs.UserConfigStore;

import java.util.regex.Pattern;

public class TextInputUtils {
    public static InputValidator defaultValidator = DefaultInputValidator.INSTANCE;
    public static interface EditHost {
    }

    public static Pattern VIN_PATTERN = UserConfigStore.getVinPattern();

    public static interface InputValidator {
    }

    public static class UpperCaseFilter implements InputFilter {
        public int maxLength;
        public Pattern allowedPattern;

        // Keeps the upper-cased edit only while the result stays short enough and matches the pattern
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after the edit, with the inserted part
            // upper-cased. For example, dest "AB" plus a typed "c" at position 2 gives "ABC".
            StringBuilder newValue = new StringBuilder(dest);
            newValue.replace(dstart, dend, source.subSequence(start, end).toString().toUpperCase());
            String nv = newValue.toString();
            if (
                    nv.length() > maxLength
                    || !allowedPattern.matcher(nv).matches()
            ) return dest.subSequence(dstart, dend);
            // Returning null lets the edit through.
            return null;
        }

        public UpperCaseFilter() {
            this.maxLength = UserConfigStore.getVinMaxLength();
            this.allowedPattern = UserConfigStore.getVinPattern();
        }
    }
}
