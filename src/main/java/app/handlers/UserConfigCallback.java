/*
 * Connects a bottom sheet list choice to the account settings screen. The chosen position is
 * passed to selectGuideline together with the identifier and config captured when the sheet was
 * built.
 */
package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import orders.dialogs.BottomSheetListDialog;

/** Handles the bottom sheet dialog result and triggers the config switch. */
public final class UserConfigCallback implements BottomSheetListDialog.OnItemSelectedListener {
    public final SettingsAccountActivity activity;
    public final String identifier;
    public final UserConfig config;

    public UserConfigCallback(SettingsAccountActivity activity, String identifier, UserConfig c) {
        this.activity = activity;
        this.identifier = identifier;
        this.config = c;
    }

    @Override
    public void onItemSelected(String title, int position) {
        // The item title is ignored; only the position picks the guideline.
        activity.selectGuideline(identifier, config, position);
    }
}
