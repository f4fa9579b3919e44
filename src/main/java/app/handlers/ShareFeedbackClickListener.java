/*
 * Builds an email send intent to the support address with the screen's subject and body. It tags
 * the intent with the calling package and activity under both the androidx and the older
 * support-library extra names, then opens it through a chooser titled with the screen's contact
 * title.
 */
package app.handlers;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.tallario.app.activities.SettingsAccountActivity;

import java.util.ArrayList;
import java.util.List;

/** Binds an application feedback view click listener. */
public final class ShareFeedbackClickListener implements View.OnClickListener {
    public final SettingsAccountActivity activity;

    public ShareFeedbackClickListener(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ComponentName callingActivity = activity.getComponentName();
        // Each calling extra is written under both key spellings so a reader using either name
        // finds the caller. FLAG_ACTIVITY_NEW_DOCUMENT opens the share as a separate document
        // task.
        Intent shareIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.getPackageName())
                .putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.getPackageName())
                .putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity)
                .putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The rfc822 type asks for targets that accept email messages.
        shareIntent.setType("message/rfc822");
        List<String> toEmails = new ArrayList<>();
        toEmails.add(SettingsAccountActivity.supportEmail);
        String subject = SettingsAccountActivity.contactSubject;
        CharSequence text = SettingsAccountActivity.contactBody;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        String chooserTitle = SettingsAccountActivity.contactTitle;
        String[] oldToEmails = shareIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // The array holds the added address plus any recipients already present. A fresh intent
        // has no EXTRA_EMAIL, so the length here is 1 and the copy step is skipped.
        String[] newToEmails = new String[toEmails.size() + (oldToEmails == null ? 0 : oldToEmails.length)];
        toEmails.toArray(newToEmails);
        if (oldToEmails != null) {
            System.arraycopy(oldToEmails, 0, newToEmails, toEmails.size(), oldToEmails.length);
        }
        shareIntent.putExtra(Intent.EXTRA_EMAIL, newToEmails);
        String action = shareIntent.getAction();
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.removeExtra(Intent.EXTRA_STREAM);
        }
        // Wrapping the intent in a chooser shows the picker with the contact title rather than
        // starting a default handler.
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }
}
