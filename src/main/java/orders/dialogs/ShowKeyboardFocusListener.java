/*
 * Opens the soft keyboard for a view as soon as it gains focus, and does nothing when focus is
 * lost. It keeps no state, so the single INSTANCE can be set on many views.
 */
package orders.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        View focusedView = hasFocus ? view : null;
        if (focusedView != null) {
            Context context = focusedView.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flags of 0 make an explicit show request rather than an implicit one.
                imm.showSoftInput(focusedView, 0);
            }
        }
    }

    public ShowKeyboardFocusListener() {
    }

    static {
        ShowKeyboardFocusListener showKeyboardFocusListener = new ShowKeyboardFocusListener();
        INSTANCE = showKeyboardFocusListener;
    }

    public static final ShowKeyboardFocusListener INSTANCE;
}
