/*
 * Receives a second bottom sheet choice and passes loadVehicles both the position stored at
 * construction and the newly chosen one, along with the captured identifier and config.
 */
package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import orders.dialogs.BottomSheetListDialog;

/** Receives a config switch command. */
public final class UserConfigPositionCallback implements BottomSheetListDialog.OnItemSelectedListener {
    public final SettingsAccountActivity activity;
    public final String identifier;
    public final UserConfig config;
    /**
     * Holds the earlier selection so it is reported with the new one; for example, a first choice
     * of 2 and a second choice of 0 reach loadVehicles as 2, 0.
     */
    public final int position;

    public UserConfigPositionCallback(SettingsAccountActivity activity, String name, UserConfig c,
                                      int pos) {
        this.activity = activity;
        this.identifier = name;
        this.config = c;
        this.position = pos;
    }

    @Override
    public void onItemSelected(String title, int newPosition) {
        activity.loadVehicles(identifier, config, position, newPosition);
    }
}
