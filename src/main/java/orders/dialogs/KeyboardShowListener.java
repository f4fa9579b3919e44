/*
 * Sets an input dialog's starting state when it appears. It uses the AlertDialog and field given
 * to the constructor, not the interface passed to onShow.
 */
package orders.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;

public final class KeyboardShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final TextInputEditText inputField;

    // Disables the positive button until input arrives and focuses the field
    @Override
    final public void onShow(DialogInterface dialogInterface) {
        final AlertDialog dialog = this.dialog;
        final TextInputEditText inputField = this.inputField;
        // Null when the dialog has no positive button.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(false);
        }

        // Focus is requested in a posted runnable, so it runs after onShow returns. A focus
        // listener such as ShowKeyboardFocusListener can then open the keyboard.
        inputField.post(inputField::requestFocus);
    }

    public KeyboardShowListener(AlertDialog alertDialog, TextInputEditText textInputEditText) {
        this.dialog = alertDialog;
        this.inputField = textInputEditText;
    }
}
