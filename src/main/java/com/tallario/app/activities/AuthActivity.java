/*
 * Decides at startup whether the user configuration has to be fetched again. If the last sync was
 * 30 minutes ago or more, it asks UserConfig to load it; otherwise it goes straight to the main
 * screen. applyUserConfig writes the config's settings into the preference stores, picks the saved
 * or first location, replaces the stored guideline combinations, and then loads vehicles for that
 * location if the last vehicle sync was 6 hours ago or more.
 */
package com.tallario.app.activities;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.remote.RemoteVehicles;
import com.tallario.mobile.plugins.main.remote.UserConfig;
import com.tallario.mobile.plugins.main.remote.UserConfigGuideline;
import com.tallario.mobile.plugins.main.remote.UserConfigLocation;

import app.handlers.AuthConfigListener;
import app.handlers.AuthVehiclesListener;
import app.handlers.MatchStringIdentifierPredicate;
import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.prefs.SensorConfigStore;
import app.prefs.TokenState;
import app.prefs.UserConfigStore;
import app.prefs.UserSessionPrefs;
import app.prefs.VinAutocorrectStore;
import app.guideline.model.Guideline;

import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.util.LinkedList;
import java.util.List;

public class AuthActivity extends BaseActivity {
    public static final int NONE = 0;
    public AppCompatTextView progressTitle;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth);
        setupWindow();
        this.progressTitle = findViewById(R.id.auth_load_progress_title);
        // 1800000 ms is 30 minutes. A missing preference defaults to staleBefore itself, so the >=
        // check below treats a first launch as stale.
        long staleBefore = System.currentTimeMillis() - 1800000;
        long lastSync;
        try {
            lastSync = Prefs.preferences.getLong("PREF_USER_CONFIG_LAST_SYNC", staleBefore);
        } catch (NullPointerException unused) {
            lastSync = staleBefore;
        }
        // For example, a sync 40 minutes ago is below staleBefore and the config reloads, while a
        // sync 10 minutes ago goes straight to main.
        if (staleBefore >= lastSync) {
            UserConfig.loadFor(this, UserSessionPrefs.getToken(), new AuthConfigListener(this));
        } else {
            goToMain();
        }
    }

    public final void goToMain() {
        openAnimated(MainActivity.class, true, R.anim.fade_in, R.anim.fade_out);
    }

    public final void applyUserConfig(UserConfig userConfig) {
        UserConfigStore.setUserName(userConfig.getName());
        boolean isEditable = userConfig.isEditable();
        // The editable flag and the VIN regex are stored only while a token exists; without a
        // token the old values are removed so they don't linger.
        if (TokenState.hasToken()) {
            Prefs.putBoolean("PREF_USER_CONFIG_EDITABLE", isEditable);
        } else {
            Prefs.remove("PREF_USER_CONFIG_EDITABLE");
        }
        UserConfigStore.setVinScannerWarnings(userConfig.getVinScannerWarnings());
        UserConfigStore.setVinMinLength(userConfig.getVinMinLength());
        UserConfigStore.setVinMaxLength(userConfig.getVinMaxLength());
        String vinRegex = userConfig.getVinRegex();
        if (TokenState.hasToken()) {
            Prefs.putString("PREF_USER_CONFIG_VIN_VALIDATION_REGEX", vinRegex);
        } else {
            Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_REGEX");
        }
        VinAutocorrectStore.setVinAutocorrect(userConfig.getVinAutocorrect());
        SensorConfigStore.setSensorSensibility(userConfig.getSensorSensibility());
        UserConfigStore.setPitchTolerance(userConfig.getPitchTolerance());
        // When users may edit auto export, their own setting is kept; only a locked setting is
        // overwritten with the config's value.
        if (!userConfig.isAutoExportEditable()) {
            AppDataAccess.setAutoExportEnabled(userConfig.isAutoExportEnabled());
        }
        Prefs.putBoolean("PREF_USER_CONFIG_AUTO_EXPORT_EDITABLE", userConfig.isAutoExportEditable());
        String locationId = UserConfigStore.getLocationId();
        Stream locationStream;
        // With no saved location id, the first location in the config is used; otherwise the first
        // one accepted by the predicate is used, or null if none matches.
        if (locationId == null) {
            locationStream = RefStreams.of(userConfig.getLocations().toArray(new UserConfigLocation[0]));
        } else {
            Stream allLocations = RefStreams.of(userConfig.getLocations().toArray(new UserConfigLocation[0]));
            MatchStringIdentifierPredicate predicate = new MatchStringIdentifierPredicate(locationId);
            locationStream = allLocations.filter(predicate);
        }
        UserConfigLocation userConfigLocation = (UserConfigLocation) locationStream.findFirst().orElse(null);
        UserConfigLocation.persist(userConfigLocation);
        // Combines every guideline's combination list into one list that replaces the stored
        // combinations; for example, guidelines with 2 and 3 combinations give 5.
        Stream<UserConfigGuideline> guidelineStream = RefStreams.of(userConfig.getGuidelines().toArray(new UserConfigGuideline[0]));
        Function<UserConfigGuideline, LinkedList> toCombinations = UserConfigGuideline::getCombinations;
        Stream<LinkedList> combinationLists = guidelineStream.map(toCombinations);
        Function<LinkedList, Stream<Guideline>> flatten = list -> RefStreams.of((Guideline[]) list.toArray(new Guideline[0]));
        Stream<Guideline> combinationStream = combinationLists.flatMap(flatten);
        AppDataAccess.replaceGuidelineCombinations(combinationStream.collect(Collectors.toList()));
        // Reads back the combinations for the selected guideline id; if there are none, null is
        // persisted.
        Guideline[] guidelineCombinations = AppDataAccess.getGuidelineCombinations(AppDataAccess.getGuidelineId());
        UserConfigGuideline userConfigGuideline = null;
        if (guidelineCombinations != null && guidelineCombinations.length > 0) {
            userConfigGuideline = UserConfigGuideline.from(guidelineCombinations);
        }
        UserConfigGuideline.persist(userConfigGuideline);
        Boolean overrideDisabled = null;
        if (userConfigLocation != null) {
            overrideDisabled = userConfigLocation.isOverrideDisabled();
        }
        // The chosen location's flag wins when it is non-null; otherwise the config-wide flag is
        // used.
        Prefs.putBoolean("PREF_USER_CONFIG_OVERRIDE_DISABLED", overrideDisabled != null ? overrideDisabled.booleanValue() : userConfig.isOverrideDisabled());
        // 21600000 ms is 6 hours, and a missing timestamp again counts as stale.
        long staleBefore = System.currentTimeMillis() - 21600000;
        long lastLocationSync;
        try {
            lastLocationSync = Prefs.preferences.getLong("PREF_USER_CONFIG_LAST_LOCATION_SYNC", staleBefore);
        } catch (NullPointerException unused) {
            lastLocationSync = staleBefore;
        }
        if (staleBefore >= lastLocationSync) {
            RemoteVehicles.loadFor(this, userConfigLocation, new AuthVehiclesListener(this));
        } else {
            goToMain();
        }
    }

    public final void resetAndProceed() {
        // Records the sync time so a relaunch within 30 minutes goes straight to the main screen,
        // and the vehicle load time so the vehicles reload only after 6 hours.
        UserConfigStore.saveLastSync();
        Prefs.preferences.edit().putLong("PREF_USER_CONFIG_LAST_LOCATION_SYNC", System.currentTimeMillis()).apply();
        goToMain();
    }

    /**
     * Static and takes the activity as a parameter; it makes sure default combinations exist
     * before the main screen opens.
     */
    public static void finishSetup(AuthActivity authActivity) {
        AppDataAccess.ensureDefaultCombinations();
        authActivity.goToMain();
    }
}
