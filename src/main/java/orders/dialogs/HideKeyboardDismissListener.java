/*
 * Hides the soft keyboard when a dialog closes. It gets the input method service from the plugin
 * context and the window token from the dialog's owner activity. It keeps no state, so one shared
 * INSTANCE serves every dialog that registers it.
 */
package orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import app.plugin.PluginState;

public final class HideKeyboardDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialogInterface) {
        Context pluginContext = PluginState.pluginContext;
        InputMethodManager imm = (InputMethodManager) pluginContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then nothing is hidden.
        if (imm != null) {
            // Hides the keyboard left up for the owner activity; a hidden keyboard stays hidden.
            imm.hideSoftInputFromWindow(((Dialog) dialogInterface).getOwnerActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public HideKeyboardDismissListener() {
    }

    static {
        HideKeyboardDismissListener hideKeyboardDismissListener = new HideKeyboardDismissListener();
        INSTANCE = hideKeyboardDismissListener;
    }

    public static final HideKeyboardDismissListener INSTANCE;
}
