/*
 * Lets the user enter an account token, fetch the matching user config, choose a location and a
 * guideline from it, and store the result together with that location's vehicles. Edits in the
 * token field post a TokenLoader on the activity's handler after a pause, and its listener reports
 * the outcome. On success the chain runs applyConfig with no config, then selectLocation,
 * selectGuideline and loadVehicles, which ends in applyConfig with the chosen indices. A URI in
 * the launch intent or a new intent can propose a token behind a confirmation dialog. updateViews
 * renders the signed-in or signed-out screen from a token and stored preferences, while
 * pendingLocation and pendingGuideline are shared state read by the selection steps and cleared by
 * applyConfig.
 */
package com.tallario.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.remote.RemoteVehicles;
import com.tallario.mobile.plugins.main.remote.UserConfig;
import com.tallario.mobile.plugins.main.remote.UserConfigGuideline;
import com.tallario.mobile.plugins.main.remote.UserConfigLocation;
import com.google.android.material.textfield.TextInputLayout;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import orders.dialogs.BottomSheetListDialog;
import app.prefs.SensorConfigStore;
import app.prefs.TokenState;
import app.prefs.UserConfigStore;
import app.prefs.UserSessionPrefs;
import app.prefs.VinAutocorrectStore;
import app.order.dao.VehicleDaoImpl;
import app.guideline.model.Guideline;
import app.guideline.model.Vehicle;
import app.plugin.PluginState;
import app.handlers.AccountCancelListener;
import app.handlers.CancelDialogListener;
import app.handlers.EditTextDismissListener;
import app.handlers.IdentifierMatchFilter;
import app.handlers.LocalLoadClickListener;
import app.handlers.LogoutClickListener;
import app.handlers.MatchIdentifierPredicate;
import app.handlers.RemoteLoadClickListener;
import app.handlers.SettingsCancelListener;
import app.handlers.ShareFeedbackClickListener;
import app.handlers.TokenCopyLongClickListener;
import app.handlers.UserConfigCallback;
import app.handlers.UserConfigPositionCallback;

import java8.util.function.Function;
import java8.util.stream.Collector;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Screen state lives in the view fields found in onCreate; updateViews and updateStatusIcons check
 * each view for null, so a layout without one of them only skips that part of the screen.
 */
public class SettingsAccountActivity extends BaseActivity {
    /**
     * Created on the thread that builds the activity, so posted loads run on that thread's looper;
     * the token watcher and handleIntent post and cancel the one tokenLoader on it.
     */
    public final Handler handler = new Handler();
    /**
     * Set from onProgressChanged, true while a config load reports that it is in progress.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * One shared Runnable, so at most one load waits at a time: each new post is preceded by
     * removeCallbacks on it.
     */
    public TokenLoader tokenLoader;
    /**
     * Trimmed field text as it was just before the current edit; onTextChanged compares against it
     * to ignore edits that only add or remove spaces at the ends.
     */
    public String lastToken = "";
    public View signedInView;
    public View signedOutView;
    public ProgressBar optionsProgressBar;
    public View customerContainer;
    public View locationContainer;
    public View guidelineContainer;
    public AppCompatTextView tokenTextView;
    public AppCompatTextView customerTextView;
    public AppCompatTextView locationTextView;
    public AppCompatTextView guidelineTextView;
    public AppCompatImageButton editLocationButton;
    public AppCompatImageButton editGuidelineButton;
    public AppCompatButton deleteTokenButton;
    public TextInputLayout tokenInputLayout;
    /**
     * When non-null, selectLocation first looks for a location accepted by
     * MatchIdentifierPredicate before offering a choice; applyConfig sets it back to null at its
     * end.
     */
    public String pendingLocation;
    /**
     * When non-null, selectGuideline first looks for a guideline accepted by IdentifierMatchFilter
     * before offering a choice; applyConfig sets it back to null at its end.
     */
    public String pendingGuideline;
    /**
     * Static fields are resolved once, when the class is initialised, so PluginState must already
     * supply resources at that moment; these four strings are not read again later.
     */
    public static final String supportEmail = PluginState.getPluginResources().getString(R.string.app_email);
    public static final String contactTitle = PluginState.getPluginResources().getString(R.string.settings_account_contact_title);
    public static final String contactSubject = PluginState.getPluginResources().getString(R.string.settings_account_contact_subject);
    public static final String contactBody = PluginState.getPluginResources().getString(R.string.settings_account_contact_body);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.com_tallario_mobile_plugins_main_activity_settings_account);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_account);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
        AppCompatTextView feedback = findViewById(R.id.settings_account_text_view_email);
        if (feedback != null) {
            feedback.setOnClickListener(new ShareFeedbackClickListener(this));
        }
        // Progress, tick and cross icons all start hidden; the load listener and updateStatusIcons
        // show them later.
        View progressBar = findViewById(R.id.settings_account_image_view_progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        View tickView = findViewById(R.id.settings_account_image_view_positive);
        if (tickView != null) {
            tickView.setVisibility(View.GONE);
        }
        View crossView = findViewById(R.id.settings_account_image_view_negative);
        if (crossView != null) {
            crossView.setVisibility(View.GONE);
        }

        // General and network errors put a message on the input layout and show the cross, while
        // an invalid token only shows the cross and leaves any earlier message in place.
        this.tokenLoader = new TokenLoader(this, new UserConfig.OnLoadEventListener() {
            @Override
            public void onError() {
                SettingsAccountActivity.this.tokenInputLayout.setError(getResources().getString(R.string.settings_account_error));
                SettingsAccountActivity.this.tokenInputLayout.setErrorEnabled(true);
                updateStatusIcons(false);
            }

            @Override
            public void onNetworkError() {
                SettingsAccountActivity.this.tokenInputLayout.setError(getResources().getString(R.string.settings_account_error_network));
                SettingsAccountActivity.this.tokenInputLayout.setErrorEnabled(true);
                updateStatusIcons(false);
            }

            @Override
            public void onInvalidTokenError(String token) {
                updateStatusIcons(false);
            }

            @Override
            public void onLoaded(String token, UserConfig config) {
                // Success first clears an error message left by an earlier failed attempt.
                SettingsAccountActivity.this.tokenInputLayout.setError(null);
                SettingsAccountActivity.this.tokenInputLayout.setErrorEnabled(false);
                updateStatusIcons(true);
                // Stores the token with no config before any selection: this calls
                // clearUserConfig, persists no location or guideline and empties the remote
                // vehicle table, so nothing from a previous account remains while the user
                // chooses.
                applyConfig(token, null, -1, -1, new ArrayList<>());
                // With a null config the token is kept, but no location or guideline is offered.
                if (config != null) {
                    selectLocation(token, config);
                }
            }

            @Override
            public void onProgressChanged(boolean inProgress) {
                SettingsAccountActivity.this.loading.set(inProgress);
                View progressBar = SettingsAccountActivity.this.findViewById(R.id.settings_account_image_view_progress);
                if (progressBar != null) {
                    progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                }
                // Starting a load hides the tick and cross left from the previous attempt; the
                // result callbacks show one of them again through updateStatusIcons.
                if (inProgress) {
                    View tickView = SettingsAccountActivity.this.findViewById(R.id.settings_account_image_view_positive);
                    if (tickView != null) {
                        tickView.setVisibility(View.GONE);
                    }
                    View crossView = SettingsAccountActivity.this.findViewById(R.id.settings_account_image_view_negative);
                    if (crossView != null) {
                        crossView.setVisibility(View.GONE);
                    }
                }
            }
        });
        this.signedInView = findViewById(R.id.settings_account_signed_in);
        this.signedOutView = findViewById(R.id.settings_account_signed_out);
        this.optionsProgressBar = findViewById(R.id.settings_account_signed_in_progress_bar_options);
        this.customerContainer = findViewById(R.id.settings_account_signed_in_container_option_customer);
        this.locationContainer = findViewById(R.id.settings_account_signed_in_container_option_location);
        this.guidelineContainer = findViewById(R.id.settings_account_signed_in_container_option_guideline);
        this.tokenTextView = findViewById(R.id.settings_account_text_view_option_token);
        this.customerTextView = findViewById(R.id.settings_account_text_view_option_customer);
        this.locationTextView = findViewById(R.id.settings_account_text_view_option_location);
        this.guidelineTextView = findViewById(R.id.settings_account_text_view_option_guideline);
        this.editLocationButton = findViewById(R.id.settings_account_button_edit_option_location);
        this.editGuidelineButton = findViewById(R.id.settings_account_button_edit_option_guideline);
        this.deleteTokenButton = findViewById(R.id.settings_account_image_button_delete_current_token);

        // The saved token is put into the field before the watcher is attached, so restoring it
        // does not post a load.
        String currentToken = UserSessionPrefs.getToken();
        this.tokenInputLayout = findViewById(R.id.settings_account_text_input_layout_token);
        EditText inputView = this.tokenInputLayout.getEditText();
        if (inputView != null) {
            if (currentToken != null) {
                inputView.setText(currentToken);
            }
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    SettingsAccountActivity.this.lastToken = charSequence.toString().trim();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Every edit of the trimmed text cancels the waiting load. Typing "abc" quickly
                    // posts three loads but cancels the first two, so only one request is sent,
                    // 1000 ms after the last keystroke. A space at the ends keeps the waiting load.
                    String trimmedToken = charSequence.toString().trim();
                    if (!trimmedToken.equals(SettingsAccountActivity.this.lastToken)) {
                        SettingsAccountActivity.this.handler.removeCallbacks(SettingsAccountActivity.this.tokenLoader);
                        // Debounce: load the config only after typing has paused
                        SettingsAccountActivity.this.tokenLoader.token = trimmedToken;
                        SettingsAccountActivity.this.handler.postDelayed(tokenLoader, 1000L);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Renders from the saved token with nothing pending: signed in when that token is
        // non-empty, signed out otherwise.
        updateViews(currentToken, false, false);

        Intent intent = getIntent();
        // Handles a token link that launched the screen; links that arrive later come through
        // onNewIntent.
        handleIntent(intent);
    }

    /**
     * Reads a token from the intent's data URI and asks before replacing the current one; a null
     * intent, missing data, a URI that does not split into five parts or an empty token does
     * nothing.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // The token is the last segment of a link with exactly five slash-separated parts
        String[] segments = data.toString().split("/");
        // For example, a URI made of a scheme, a host, one path segment and the token splits into
        // the scheme with its colon, an empty string, the host, the segment and the token.
        // String.split drops trailing empty strings, so a trailing slash still gives five parts
        // with the token last.
        if (segments.length != 5) {
            return;
        }
        String token = segments[segments.length - 1];
        if (token != null && !token.isEmpty()) {
            EditText inputView = this.tokenInputLayout.getEditText();
            if (inputView == null) {
                return;
            }
            // currentToken is what the field holds now; activeToken is what updateViews last
            // showed as the signed-in token.
            String currentToken = inputView.getText().toString();
            String activeToken = this.tokenTextView.getText().toString();
            // First case: the field is empty, or it already holds the link's token while another
            // token is active. Example: empty field and link token T opens this dialog; field T
            // with active token T opens no dialog at all.
            if (currentToken.isEmpty() || (token.equals(currentToken) && !token.equals(activeToken))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(token);
                builder.setMessage(R.string.settings_account_override_token_message);
                builder.setNegativeButton(R.string.settings_account_override_token_negative, CancelDialogListener.INSTANCE);
                // Confirming logs out and clears the stored config first, so the screen shows
                // signed out while the new token loads.
                builder.setPositiveButton(R.string.settings_account_override_token_positive, (dialog, which) -> {
                    UserSessionPrefs.clearUserConfig();
                    UserSessionPrefs.logout();
                    showSignedOut();
                    inputView.setText(token);
                    // The field's own text fires no load from the watcher, so it is posted here.
                    handler.removeCallbacks(tokenLoader);
                    tokenLoader.token = token;
                    // Same 1000 ms delay as typing; another edit within that time replaces this
                    // load.
                    handler.postDelayed(tokenLoader, 1000L);
                });
                builder.create().show();
            } else if (!token.equals(activeToken)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(token);
                builder.setMessage(R.string.settings_account_override_token_message);
                builder.setNegativeButton(R.string.settings_account_override_token_negative, CancelDialogListener.INSTANCE);
                builder.setPositiveButton(R.string.settings_account_override_token_positive, new EditTextDismissListener(this, inputView, token));
                builder.create().show();
            }
        }
    }

    /**
     * Renders the screen from a token and two flags: a non-empty token means signed in, and each
     * true flag hides its row, shows the options progress bar when signed in and makes the delete
     * button invisible. Names come from stored preferences, not from a loaded config.
     */
    public final void updateViews(String token, boolean locationChangePending, boolean guidelineChangePending) {
        boolean isLoggedIn;
        boolean isChangePending = locationChangePending || guidelineChangePending;
        if (token == null || token.isEmpty()) {
            isLoggedIn = false;
        } else {
            isLoggedIn = true;
        }
        if (this.signedInView != null) {
            this.signedInView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        }
        if (this.signedOutView != null) {
            this.signedOutView.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        }
        if (this.tokenTextView != null) {
            this.tokenTextView.setText(token);
            // Copy on long press only when signed in; passing null removes a listener set by an
            // earlier signed-in render.
            this.tokenTextView.setOnLongClickListener(!isLoggedIn ? null : new TokenCopyLongClickListener(this, token));
        }
        if (this.optionsProgressBar != null) {
            this.optionsProgressBar.setVisibility(isLoggedIn && isChangePending ? View.VISIBLE : View.GONE);
        }
        if (customerContainer != null && customerTextView != null) {
            String customerName;
            // The customer row follows TokenState.hasToken() and the stored name rather than the
            // token argument; a missing or empty name hides the row.
            if (TokenState.hasToken()) {
                customerName = Prefs.getString("PREF_USER_CONFIG_NAME");
            } else {
                customerName = null;
            }
            customerContainer.setVisibility((customerName == null || customerName.isEmpty()) ? View.GONE : View.VISIBLE);
            customerTextView.setText(customerName);
        }
        // Location row: hidden while a location change is pending; otherwise it shows the stored
        // name, or the default text with the edit button hidden when signed out or no name is
        // stored.
        if (locationContainer != null && locationTextView != null && editLocationButton != null) {
            if (locationChangePending) {
                locationContainer.setVisibility(View.GONE);
            } else {
                locationContainer.setVisibility(View.VISIBLE);
                String defaultText = getResources().getString(R.string.settings_account_default_location);
                String locationName = isLoggedIn ? Prefs.getString("PREF_USER_CONFIG_LOCATION_NAME") : null;
                int editVisibility = View.VISIBLE;
                if (locationName == null || locationName.isEmpty()) {
                    locationName = defaultText;
                    editVisibility = View.GONE;
                }
                locationTextView.setText(locationName);
                editLocationButton.setVisibility(editVisibility);
                editLocationButton.setOnClickListener(new RemoteLoadClickListener(this));
            }
        }
        // Same rules for the guideline row, with its own default text and click listener.
        if (guidelineContainer != null && guidelineTextView != null && editGuidelineButton != null) {
            if (guidelineChangePending) {
                guidelineContainer.setVisibility(View.GONE);
            } else {
                guidelineContainer.setVisibility(View.VISIBLE);
                String defaultText = getResources().getString(R.string.settings_account_default_guideline);
                String guidelineName = isLoggedIn ? Prefs.getString("PREF_USER_CONFIG_GUIDELINE_NAME") : null;
                int editVisibility = View.VISIBLE;
                if (guidelineName == null || guidelineName.isEmpty()) {
                    guidelineName = defaultText;
                    editVisibility = View.GONE;
                }
                guidelineTextView.setText(guidelineName);
                editGuidelineButton.setVisibility(editVisibility);
                editGuidelineButton.setOnClickListener(new LocalLoadClickListener(this));
            }
        }
        if (deleteTokenButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while a change is
            // pending; a click only does something when signed in.
            deleteTokenButton.setVisibility(isChangePending ? View.INVISIBLE : View.VISIBLE);
            deleteTokenButton.setOnClickListener(!isLoggedIn ? null : new LogoutClickListener(this));
        }
        // Sales text and email link are shown only when signed out; updateStatusIcons toggles the
        // same two views by load result.
        View salesDesc = findViewById(R.id.settings_account_text_view_sales_desc);
        if (salesDesc != null) {
            salesDesc.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        }
        View emailButton = findViewById(R.id.settings_account_text_view_email);
        if (emailButton != null) {
            emailButton.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Up in the action bar takes the same route as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back goes to MainActivity through navigateTo with slide-left animations instead of the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        navigateTo(MainActivity.class, true, R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Links delivered while the activity already exists are checked the same way as the launch
     * intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Shows a load's outcome: the spinner hides, the tick shows on success and the cross on
     * failure, and a failure also brings back the sales text and email link.
     */
    public final void updateStatusIcons(boolean success) {
        View progressView = findViewById(R.id.settings_account_image_view_progress);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        View positiveView = findViewById(R.id.settings_account_image_view_positive);
        if (positiveView != null) {
            positiveView.setVisibility(success ? View.VISIBLE : View.GONE);
        }
        View negativeView = findViewById(R.id.settings_account_image_view_negative);
        if (negativeView != null) {
            negativeView.setVisibility(success ? View.GONE : View.VISIBLE);
        }
        View salesDesc = findViewById(R.id.settings_account_text_view_sales_desc);
        if (salesDesc != null) {
            salesDesc.setVisibility(success ? View.GONE : View.VISIBLE);
        }
        View emailButton = findViewById(R.id.settings_account_text_view_email);
        if (emailButton != null) {
            emailButton.setVisibility(success ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null token makes updateViews render signed out; both flags true hide the location and
     * guideline rows and make the delete button invisible, while the options progress bar stays
     * hidden because nobody is signed in.
     */
    public final void showSignedOut() {
        updateViews(null, true, true);
    }

    /**
     * Fetches vehicles for the chosen location, or with a null location when locationIndex is
     * negative, and each result callback finishes through applyConfig with the same indices. Only
     * a successful load passes the vehicles; every other result stores the config with an empty
     * list.
     */
    public final void loadVehicles(String token, UserConfig config, int locationIndex, int guidelineIndex) {
        // config is dereferenced only for a non-negative index, so a null config can come with -1.
        RemoteVehicles.loadFor(this, locationIndex < 0 ? null : config.getLocations().get(locationIndex), new RemoteVehicles.OnLoadEventListener() {
            @Override
            public void onError() {
                applyConfig(token, config, locationIndex, guidelineIndex, new ArrayList<>());
                // refreshViews renders again from the token that UserSessionPrefs holds after
                // applyConfig.
                refreshViews(SettingsAccountActivity.this);
            }

            @Override
            public void onNetworkError() {
                applyConfig(token, config, locationIndex, guidelineIndex, new ArrayList<>());
                refreshViews(SettingsAccountActivity.this);
            }

            @Override
            public void onLoaded(List<Vehicle> vehicles) {
                // Success and an invalid remote both record a sync; plain, network and
                // authorisation errors do not.
                UserConfigStore.saveLastSync();
                // The location's vehicles are fresh now: AuthActivity reloads them only after 6 h.
                Prefs.preferences.edit().putLong("PREF_USER_CONFIG_LAST_LOCATION_SYNC", System.currentTimeMillis()).apply();
                applyConfig(token, config, locationIndex, guidelineIndex, vehicles);
            }

            @Override
            public void onInvalidRemote() {
                UserConfigStore.saveLastSync();
                applyConfig(token, config, locationIndex, guidelineIndex, new ArrayList<>());
                refreshViews(SettingsAccountActivity.this);
            }

            @Override
            public void onUnauthorizedError() {
                applyConfig(token, config, locationIndex, guidelineIndex, new ArrayList<>());
                refreshViews(SettingsAccountActivity.this);
            }

            // Progress of the vehicle load is not shown on this screen.
            @Override
            public void onProgressChanged(boolean inProgress) {
            }
        });
    }

    /**
     * Picks a location and hands its index to selectGuideline: a matching pending location is
     * taken first, a single location is taken without asking, several open a bottom sheet, and no
     * locations passes -1.
     */
    public final void selectLocation(String token, UserConfig config) {
        // Captured before any dialog opens and handed to the cancel listener.
        boolean locationChangePending = this.pendingLocation != null || this.pendingGuideline != null;
        int selectedLocationIndex = -1;
        boolean locationMissing = this.pendingLocation == null;
        // Each row whose pending value is null is hidden while the choice is made, and the options
        // progress bar shows.
        updateViews(token, locationMissing, this.pendingGuideline == null);
        if (!config.getLocations().isEmpty()) {
            UserConfigLocation selectedLocation;
            if (!locationMissing) {
                // findFirst takes the first match in list order, and indexOf then recovers its
                // position in getLocations().
                Stream locations = RefStreams.of(config.getLocations().toArray(new UserConfigLocation[0]));
                MatchIdentifierPredicate matchPredicate = new MatchIdentifierPredicate(this);
                selectedLocation = (UserConfigLocation) locations.filter(matchPredicate).findFirst().orElse(null);
                if (selectedLocation != null) {
                    selectedLocationIndex = config.getLocations().indexOf(selectedLocation);
                    selectGuideline(token, config, selectedLocationIndex);
                    return;
                }
            }
            if (config.getLocations().size() == 1) {
                selectGuideline(token, config, 0);
                return;
            }
            ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
            Function toName = (Function<UserConfigLocation, String>) UserConfigLocation::getName;
            Stream vals = RefStreams.of(config.getLocations().toArray(new UserConfigLocation[0])).map(toName);
            adapter.addAll((Collection) vals.collect(Collectors.toList()));
            String title = getResources().getString(R.string.settings_account_choose_location_title);
            // UserConfigCallback gets the tapped entry along with token and config; the names
            // below keep the order of getLocations(). Cancelling goes to SettingsCancelListener
            // with the flag captured above.
            UserConfigCallback clickCallback = new UserConfigCallback(this, token, config);
            SettingsCancelListener cancelListener = new SettingsCancelListener(this, locationChangePending, token);
            Stream nameStream = RefStreams.of(config.getLocations().toArray(new UserConfigLocation[0])).map(toName);
            Collector collector = Collectors.toList();
            List names = (List) nameStream.collect(collector);

            // A null list from the collector falls back to an empty one, so the sheet always gets
            // a list.
            BottomSheetListDialog dialog = new BottomSheetListDialog(this, names == null ? new ArrayList<>() : names, null);
            if (title != null) {
                dialog.title = title;
            }
            dialog.listener = clickCallback;
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
            return;
        }
        // No locations: continue with index -1, so applyConfig later persists no location.
        selectGuideline(token, config, selectedLocationIndex);
    }

    /**
     * Same choice as selectLocation for guidelines, ending in loadVehicles with the location index
     * it received and the chosen guideline index, or -1 when there are no guidelines.
     */
    public final void selectGuideline(String token, UserConfig userConfig, int locationIndex) {
        boolean guidelineMissing;
        boolean locationChangePending = this.pendingLocation != null || this.pendingGuideline != null;
        boolean locationMissing = this.pendingLocation == null;
        if (this.pendingGuideline == null) {
            guidelineMissing = true;
        } else {
            guidelineMissing = false;
        }
        // Rows are hidden by the same rule as in selectLocation while the guideline is chosen.
        updateViews(token, locationMissing, guidelineMissing);
        if (!userConfig.getGuidelines().isEmpty()) {
            UserConfigGuideline guidelineIdentifier;
            if (!guidelineMissing) {
                Stream guidelines = RefStreams.of(userConfig.getGuidelines().toArray(new UserConfigGuideline[0]));
                IdentifierMatchFilter matchFilter = new IdentifierMatchFilter(this);
                guidelineIdentifier = (UserConfigGuideline) guidelines.filter(matchFilter).findFirst().orElse(null);
                if (guidelineIdentifier != null) {
                    // indexOf gives the matched guideline's position in getGuidelines(), the index
                    // applyConfig reads later.
                    loadVehicles(token, userConfig, locationIndex, userConfig.getGuidelines().indexOf(guidelineIdentifier));
                    return;
                }
            }
            if (userConfig.getGuidelines().size() == 1) {
                loadVehicles(token, userConfig, locationIndex, 0);
                return;
            }

            String title = getResources().getString(R.string.settings_account_choose_guideline_title);
            UserConfigPositionCallback clickCallback = new UserConfigPositionCallback(this, token, userConfig, locationIndex);
            // Cancelling the guideline sheet goes to AccountCancelListener, unlike the location
            // sheet.
            AccountCancelListener cancelListener = new AccountCancelListener(this, locationChangePending, token);
            Stream guidelines = RefStreams.of(userConfig.getGuidelines().toArray(new UserConfigGuideline[0]));
            Function toName = (Function<UserConfigGuideline, String>) UserConfigGuideline::getName;
            Stream nameStream = guidelines.map(toName);
            Collector collector = Collectors.toList();
            List names = (List) nameStream.collect(collector);
            BottomSheetListDialog dialog = new BottomSheetListDialog(this, names == null ? new ArrayList<>() : names, null);
            if (title != null) {
                dialog.title = title;
            }
            dialog.listener = clickCallback;
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
            return;
        }
        loadVehicles(token, userConfig, locationIndex, -1);
    }

    /**
     * Stores the token and, when a config is given, its settings, the chosen location and
     * guideline and the vehicle list, then renders with nothing pending. It is called with a null
     * config and -1 indices before selection, and with the chosen indices once vehicles are
     * loaded.
     */
    public final void applyConfig(String newToken, UserConfig userConfig, int locationIndex, int guidelineIndex, List<Vehicle> vehicles) {
        UserConfigLocation selectedLocation;
        UserConfigGuideline selectedGuideline;
        // The token is stored even when the config is null.
        UserSessionPrefs.setToken(newToken);
        if (userConfig == null) {
            // No config: clear the stored config and select nothing; location and guideline are
            // still persisted as null below.
            UserSessionPrefs.clearUserConfig();
            selectedGuideline = null;
            selectedLocation = null;
        } else {
            UserConfigStore.setUserName(userConfig.getName());
            boolean isEditable = userConfig.isEditable();
            // The editable flag and VIN regex are stored only while TokenState reports a token;
            // otherwise their keys are removed.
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
            // When users may not change auto export, the config's value is forced; when they may,
            // their own setting stays.
            if (!userConfig.isAutoExportEditable()) {
                AppDataAccess.setAutoExportEnabled(userConfig.isAutoExportEnabled());
            }
            Prefs.putBoolean("PREF_USER_CONFIG_AUTO_EXPORT_EDITABLE", userConfig.isAutoExportEditable());
            if (locationIndex < 0) {
                selectedLocation = null;
            } else {
                selectedLocation = userConfig.getLocations().get(locationIndex);
            }
            // A location-level override setting takes precedence over the config-wide one
            Boolean overrideDisabled = selectedLocation == null ? null : selectedLocation.isOverrideDisabled();
            // For example, a location reporting false with a config reporting true stores false;
            // no location, or a location reporting null, stores the config's value.
            Prefs.putBoolean("PREF_USER_CONFIG_OVERRIDE_DISABLED", overrideDisabled != null ? overrideDisabled : userConfig.isOverrideDisabled());
            if (guidelineIndex < 0) {
                selectedGuideline = null;
            } else {
                selectedGuideline = userConfig.getGuidelines().get(guidelineIndex);
            }
            // Every guideline's combination list is flattened in order into one list that replaces
            // the stored combinations; two guidelines with 2 and 3 combinations store 5.
            Stream guidelines = RefStreams.of(userConfig.getGuidelines().toArray(new UserConfigGuideline[0]));
            Function toCombinations = (Function<UserConfigGuideline, LinkedList>) UserConfigGuideline::getCombinations;
            Stream combinations = guidelines.map(toCombinations);
            Function flatten = (Function<LinkedList, Stream>) combinationList -> RefStreams.of(combinationList.toArray(new Guideline[0]));
            Stream combined = combinations.flatMap(flatten);
            Collector collector = Collectors.toList();
            List allCombinations = (List) combined.collect(collector);
            AppDataAccess.replaceGuidelineCombinations(allCombinations);
        }
        UserConfigLocation.persist(selectedLocation);
        // Looked up after the replacement above, so with a config the combinations come from this
        // config; no selected guideline passes a null identifier.
        Guideline[] guidelineCombinationsByGuidelineIdentifier = AppDataAccess.getGuidelineCombinations(selectedGuideline == null ? null : selectedGuideline.getIdentifier());
        UserConfigGuideline selectedGuidelineConfig = null;
        // A guideline config is built only from at least one combination; otherwise null is
        // persisted.
        if (guidelineCombinationsByGuidelineIdentifier != null && guidelineCombinationsByGuidelineIdentifier.length > 0) {
            selectedGuidelineConfig = UserConfigGuideline.from(guidelineCombinationsByGuidelineIdentifier);
        }
        UserConfigGuideline.persist(selectedGuidelineConfig);
        // Renders with nothing pending, so the location and guideline rows show again.
        updateViews(newToken, false, false);
        // The remote vehicle table is emptied, then refilled; a failing insert skips only that
        // vehicle, while a failure in deleteAll skips all inserts. Errors are swallowed, so the
        // screen shows no failure here.
        try {
            ((VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao()).deleteAll();
            for (Vehicle vehicle : vehicles) {
                try {
                    ((VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao()).insert(vehicle);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // Pending choices are cleared last, so the next selection starts with none unless
        // something sets them again.
        this.pendingLocation = null;
        this.pendingGuideline = null;
    }

    /**
     * Runnable posted on the activity's handler; token is assigned before each post and read only
     * when run executes, so the last assignment before the delay ends decides which token is
     * loaded. It keeps a strong reference to the activity.
     */
    public static class TokenLoader implements Runnable {
        public final UserConfig.OnLoadEventListener listener;
        public final SettingsAccountActivity activity;
        public String token;

        public TokenLoader(SettingsAccountActivity activity, UserConfig.OnLoadEventListener onLoadEventListener) {
            this.activity = activity;
            this.listener = onLoadEventListener;
        }

        @Override
        public void run() {
            // Passes the shared listener, so every result comes back to the callbacks built in
            // onCreate.
            UserConfig.loadFor(this.activity, this.token, this.listener);
        }
    }

    /**
     * Renders with whatever token UserSessionPrefs holds at this moment and nothing pending.
     */
    public static void refreshViews(SettingsAccountActivity accountActivity) {
        accountActivity.updateViews(UserSessionPrefs.getToken(), false, false);
    }
}
