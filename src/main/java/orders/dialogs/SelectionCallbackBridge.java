/*
 * Forwards a row's selection to the listener set on a BottomSheetListDialog, then closes that
 * dialog. When no listener is set, the selection is ignored and the dialog stays open.
 */
package orders.dialogs;

public final class SelectionCallbackBridge implements BottomSheetListDialog.OnItemSelectedListener {
    public final BottomSheetListDialog dialog;

    @Override
    final public void onItemSelected(String item, int pos) {
        BottomSheetListDialog dialog = this.dialog;
        BottomSheetListDialog.OnItemSelectedListener listener = dialog.listener;
        if (listener != null) {
            listener.onItemSelected(item, pos);
            this.dialog.dismiss();
        }
    }

    public SelectionCallbackBridge(BottomSheetListDialog bottomSheetListDialog) {
        this.dialog = bottomSheetListDialog;
    }
}
