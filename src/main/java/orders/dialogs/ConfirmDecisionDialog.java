/*
 * Asks the user to confirm a Decision, showing its icon and title in a transparent-window dialog.
 * onCreate sets the layout, makes the dialog cancelable, and fills the icon and title. It then
 * hands taps on the content root and on the two buttons to separate click listener classes that
 * receive this dialog. dismiss() re-enables the view wrapped by the buttons reference before
 * closing, so any dismissal path leaves that view enabled.
 */
package orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.detail.ViewRef;
import app.timing.Decision;

import com.tallario.app.R;

/**
 * Confirmation dialog whose icon and title come from the Decision fields. The buttons reference
 * may be null.
 */
public class ConfirmDecisionDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;
    public final Decision decision;
    /**
     * Wrapper around a view that dismiss() sets enabled; a null reference skips that step.
     */
    public final ViewRef buttons;

    @Override
    public void dismiss() {
        // Re-enabling happens before super.dismiss(), on every dismissal, whatever triggered it.
        ViewRef viewRef = this.buttons;
        if (viewRef != null) {
            viewRef.view.setEnabled(true);
        }
        super.dismiss();
    }

    public ConfirmDecisionDialog(Context context, Decision decision, ViewRef buttons) {
        super(context, R.style.PluginTheme_Dialog_Preview_Confirm);
        this.decision = decision;
        this.buttons = buttons;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.com_tallario_mobile_plugins_main_dialog_confirm_decision);
        if (getWindow() != null) {
            // A transparent window background lets the layout's own background define the dialog's
            // visible shape.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(true);
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Taps on the content root, outside the inner views, go to CloseDialogClickListener
            // with this dialog.
            contentView.setOnClickListener(new CloseDialogClickListener(this));
        }
        AppCompatImageView appCompatImageView = findViewById(R.id.com_tallario_mobile_plugins_main_dialog_image_view_confirm_decision_icon);
        AppCompatTextView appCompatTextView = findViewById(R.id.com_tallario_mobile_plugins_main_dialog_image_text_confirm_decision_title);
        // The icon and title are filled only when both views are found; if either is missing,
        // neither is set.
        if (!(appCompatImageView == null || appCompatTextView == null)) {
            try {
                // iconId is used as a drawable resource id. A lookup failure is swallowed so
                // the title is still set.
                appCompatImageView.setImageDrawable(getContext().getDrawable(this.decision.iconId));
            } catch (Exception unused) {
            }
            appCompatTextView.setText(this.decision.titleId);
        }
        // The negative button goes to CloseButtonClickListener and the positive one to
        // ConfirmClickListener, each given this dialog so it can read decision.
        AppCompatButton negativeButton = findViewById(R.id.com_tallario_mobile_plugins_main_dialog_confirm_decision_negative);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new CloseButtonClickListener(this));
        }
        AppCompatButton positiveButton = findViewById(R.id.com_tallario_mobile_plugins_main_dialog_confirm_decision_positive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new ConfirmClickListener(this));
        }
    }
}
