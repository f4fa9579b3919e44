/*
 * Accepts any non-empty string, including whitespace only. A null input throws
 * NullPointerException.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

public final class NonEmptyStringValidator implements SettingsProxyActivity.InputValidator {

    public static final NonEmptyStringValidator INSTANCE = new NonEmptyStringValidator();

    @Override
    public boolean validate(String input) {
        return input.isEmpty() == false;
    }
}
