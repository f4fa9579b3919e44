/*
 * Opens a dialog for editing a VIN, prefilled from the activity's orderId. The click builds a
 * single-line, upper-case text field inside a TextInputLayout, places it in a RelativeLayout and
 * gives that to an AlertDialog. A VinInputWatcher with the default validator is attached to the
 * field. The positive button hands the field, the order id and a VinEditHost around the activity
 * to ConfirmEditClickListener. KeyboardShowListener runs when the dialog is shown and
 * HideKeyboardDismissListener when it is dismissed.
 */
package app.detail;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.plugin.PluginState;
import orders.dialogs.CancelEditClickListener;
import orders.dialogs.ConfirmEditClickListener;
import orders.dialogs.HideKeyboardDismissListener;
import orders.dialogs.KeyboardShowListener;
import orders.dialogs.ShowKeyboardFocusListener;
import orders.dialogs.TextInputUtils;
import orders.dialogs.VinInputWatcher;

public final class VinEditClickListener implements View.OnClickListener {
    public final DetailActivity activity;

    public VinEditClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DetailActivity _activity = activity;
        String requestId = _activity.orderId;
        VinEditHost filterListener = new VinEditHost(_activity);
        TextInputUtils.InputValidator requestIdHolder = TextInputUtils.defaultValidator;
        RelativeLayout parentHost = new RelativeLayout(_activity);
        TextInputLayout tiInput = new TextInputLayout(_activity, null);
        // 40dp in pixels; the margin is half of it and is applied left, top and right, e.g. 40 px
        // each at density 2.0.
        final int padding = (int) (40F * PluginState.getPluginResources().getDisplayMetrics().density);
        int margin = padding / 2;
        TextInputEditText editInput = new TextInputEditText(_activity, null);
        editInput.setLines(1);
        editInput.setMaxLines(1);
        editInput.setHint(R.string.vin);
        editInput.setAllCaps(true);
        editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // InputFilter.AllCaps upper-cases entered and pasted text before UpperCaseFilter runs,
        // matching the cap-characters input type and the all-caps display.
        editInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new TextInputUtils.UpperCaseFilter()});
        editInput.setTypeface(ResourcesCompat.getFont(_activity, R.font.fira_code_medium));
        editInput.setLetterSpacing(0.1F);
        editInput.setOnFocusChangeListener(ShowKeyboardFocusListener.INSTANCE);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plp.setMargins(margin, margin, margin, 0);
        tiInput.addView(editInput, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentHost.addView(tiInput, plp);
        // An error is set and cleared at once, so the layout shows no error text when the dialog
        // first appears.
        tiInput.setError("E");
        tiInput.setError(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(R.string.order_action_edit_vin_title);
        builder.setMessage(R.string.order_action_edit_vin_message);
        builder.setNegativeButton(R.string.order_action_edit_vin_button_negative, CancelEditClickListener.INSTANCE);
        builder.setPositiveButton(R.string.order_action_edit_vin_button_positive, new ConfirmEditClickListener(editInput, requestId, filterListener));
        builder.setView(parentHost);
        AlertDialog alertDialog = builder.create();
        // Ties the dialog to the detail activity that opened it.
        alertDialog.setOwnerActivity(_activity);
        alertDialog.setOnDismissListener(HideKeyboardDismissListener.INSTANCE);
        alertDialog.setOnShowListener(new KeyboardShowListener(alertDialog, editInput));
        // The watcher is added before setText, so the prefilled text already passes through it
        // before the dialog is shown.
        editInput.addTextChangedListener(new VinInputWatcher(requestIdHolder, tiInput, alertDialog));
        // The pattern removes every character that is not a letter, digit or underscore, e.g.
        // "AB-12 C" becomes "AB12C".
        String initVin = requestId.replaceAll("\\W*", "");
        editInput.setText(initVin);
        Editable text = editInput.getText();
        // Both branches show the dialog; only a non-blank prefill also moves the cursor after its
        // last character.
        if (text == null || text.toString().trim().isEmpty()) {
            alertDialog.show();
        } else {
            editInput.setSelection(initVin.length());
            alertDialog.show();
        }
    }
}
