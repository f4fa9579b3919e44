/*
 * Validates text typed into an AlertDialog field and enables the dialog's positive button only
 * when the text has no error. The constructor reads the length bounds once: the minimum comes from
 * preferences only when a token exists and is 0 otherwise, and the maximum comes from
 * UserConfigStore. On each change after the first, onTextChanged checks, in order, for empty text,
 * the exact or minimum length, a full match of VIN_PATTERN, and an existing order with the same
 * id. It then shows the first error found, or an informational note once the text reaches the
 * maximum length.
 */
package orders.dialogs;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.plugin.PluginState;
import app.prefs.TokenState;
import app.prefs.UserConfigStore;

import com.tallario.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class VinInputWatcher implements TextWatcher {

    public final TextInputUtils.InputValidator holder;
    public final TextInputLayout inputLayout;
    public final AlertDialog dialog;
    /**
     * Starts false so the first onTextChanged call is consumed without validating; every later
     * call validates.
     */
    public boolean skipFirstChange = false;
    public int minLength = 0;
    public int maxLength = 0;
    public boolean exactLength = false;

    public VinInputWatcher(final TextInputUtils.InputValidator holder, final TextInputLayout inputLayout, final AlertDialog dialog) {
        this.holder = holder;
        this.inputLayout = inputLayout;
        this.dialog = dialog;

        this.minLength = TokenState.hasToken() ? Prefs.getInt("PREF_USER_CONFIG_VIN_VALIDATION_MIN_LENGTH", 0) : 0;
        this.maxLength = UserConfigStore.getVinMaxLength();
        // When the minimum is at least the maximum, only one length is accepted. For example, with
        // min 17 and max 17, text of length 16 gets the exact-length error quoting 17.
        this.exactLength = minLength >= maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence returns before the first-change flag is touched.
        if (s == null) return;
        // The first text change is not validated.
        if (!skipFirstChange) {
            skipFirstChange = true;
            return;
        }

        String error = null;
        String info = null;

        int length = s.length();

        if (length <= 0) {
            error = PluginState.getPluginResources().getString(R.string.fragment_ocr_error_length_empty);
        } else if (exactLength && length != minLength) {
            error = PluginState.getPluginResources().getString(R.string.fragment_ocr_error_length_exact, minLength);
        } else if (length < minLength) {
            // minLength both picks the plural form and fills the number in the message.
            error = PluginState.getPluginResources().getQuantityString(R.plurals.fragment_ocr_error_length_min, minLength, minLength);
        } else if (!TextInputUtils.VIN_PATTERN.matcher(s).matches()) {
            error = PluginState.getPluginResources().getString(R.string.fragment_ocr_error_invalid);
        } else {
            boolean exists = false;
            final String item = s.toString();
            try {
                // Any exception from the order lookup leaves exists false, so the text is treated
                // as not yet used.
                exists = AppDataAccess.getOrderDao().countByOrderId(item) > 0;
            } catch (Exception ignore) {
            }
            if (exists) {
                error = PluginState.getPluginResources().getString(R.string.fragment_ocr_error_duplicate);
            } else if (length >= maxLength) {
                info = PluginState.getPluginResources().getString(R.string.fragment_ocr_error_length_max);
            }
        }
        inputLayout.setError(error);
        // Helper text is updated only when there is no error; a null info clears any earlier note.
        if (error == null) inputLayout.setHelperText(info);

        // getButton can return null before the dialog is shown, so the enable step is skipped
        // then.
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(error == null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
