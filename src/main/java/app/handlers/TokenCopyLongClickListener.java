/*
 * Long-press handler that copies the given token to the clipboard under the label Token. On
 * success it vibrates for 250 ms if the device has a vibrator. It returns whether the copy worked,
 * so the press is consumed only then.
 */
package app.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.tallario.app.activities.SettingsAccountActivity;

public final class TokenCopyLongClickListener implements View.OnLongClickListener {
   public final SettingsAccountActivity activity;
   public final String token;

   @Override
   public final boolean onLongClick(View view) {
      boolean copied;
      try {
         ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
         ClipData data = ClipData.newPlainText("Token", this.token);
         if (clipboard != null) {
            clipboard.setPrimaryClip(data);
            copied = true;
         } else {
            copied = false;
         }
      } catch (Exception e) {
         copied = false;
      }
      // short vibration as feedback after a successful copy
      if (copied) {
         Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
         if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(250);
         }
      }
      return copied;
   }

   public TokenCopyLongClickListener(SettingsAccountActivity settingsAccountActivity, String token) {
      this.activity = settingsAccountActivity;
      this.token = token;
   }
}
