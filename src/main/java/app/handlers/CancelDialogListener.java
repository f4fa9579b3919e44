/*
 * Dialog button handler that cancels the dialog. One shared stateless INSTANCE serves all its
 * users.
 */
package app.handlers;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
   public static final CancelDialogListener INSTANCE = new CancelDialogListener();

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      dialogInterface.cancel();
   }
}
