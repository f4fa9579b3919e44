/*
 * Edits the proxy settings: a type spinner, host, port, username and password fields checked as
 * each one is typed, and a button handled by SaveClickListener. onCreate stores the views in
 * public fields, and the helper classes it builds receive them through the activity reference, so
 * those lookups come first. bindValidator attaches text watchers that set each field's error text
 * and pass the result to one shared SettingsValidator. Choosing a type enables the fields only for
 * positions above 1 and reloads the stored values. For positions 0 and 1, the type is written to
 * secure preferences straight away. selectedType starts from AppDataAccess and follows the
 * spinner.
 */
package com.tallario.mobile.plugins.main.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.tallario.app.R;
import com.google.android.material.textfield.TextInputLayout;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.detail.HostValidator;
import app.detail.NonEmptyStringValidator;
import app.detail.ProxyFormVisibilityUpdater;
import app.detail.ProxyPortValidator;
import app.detail.SaveClickListener;
import app.detail.SettingsValidator;
import com.tallario.app.activities.BaseActivity;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import org.apache.commons.validator.routines.DomainValidator;
import org.apache.commons.validator.routines.InetAddressValidator;

import java.util.regex.Pattern;

/**
 * Settings controller for proxy server settings
 */
public class SettingsProxyActivity extends BaseActivity {


    /**
     * IPv4 address validator for the host field
     */
    public final InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();

    /**
     * Domain name validator for the host field
     */
    public final DomainValidator domainValidator = DomainValidator.getInstance();

    /**
     * Indicates if type is none
     */
    public static final int TYPE_NONE = 0;

    /**
     * Indicates selected proxy type
     */
    public int selectedType = AppDataAccess.getProxyType();

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // Closes the screen, then replaces the default transition with the slide-left animation.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through finish, so it gets the same closing animation as back.
        finish();
        return true;
    }


    /**
     * Input validator interface
     */
    public interface InputValidator {

        /**
         * Checks if input value is valid
         * @param testString String to check
         * @return true if valid, false otherwise
         */
        boolean validate(String testString);

    }


    /**
     * Host validator
     */
    public final InputValidator hostValidator = new HostValidator(SettingsProxyActivity.this);


    /**
     * Port validation pattern to allow ports 0 to 65535.
     */
    public final Pattern portPattern = Pattern.compile("^([0-9]{1,4}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5])$");

    /**
     * Port validator
     */
    public final InputValidator portValidator = new ProxyPortValidator(this);


    /**
     * Empty value validator
     */
    public final InputValidator emptyValidator = NonEmptyStringValidator.INSTANCE;


    /**
     * Marker for listeners receiving validation results.
     */
    public interface ProxyCallback {
    }

    /**
     * Proxy host\IP
     */
    public TextInputLayout hostLayout;

    /**
     * Proxy port
     */
    public TextInputLayout portLayout;

    /**
     * Proxy username
     */
    public TextInputLayout usernameLayout;

    /**
     * Proxy password
     */
    public TextInputLayout passwordLayout;

    /**
     * Proxy test button
     */
    public AppCompatButton validateButton;

    /**
     * Type spinner
     */
    public AppCompatSpinner typeSpinner;

    /**
     * Error icon
     */
    public View errorIcon;

    /**
     * Success icon
     */
    public View successIcon;

    /**
     * Progress indicator
     */
    public View progressView;

    /**
     * Binds value validator to text changed events
     * @param inputLayout input layout to bind
     * @param errorMessage error message in case value is invalid
     * @param validator validator to use
     * @param listener listener to notify of the validation result
     */
    public static void bindValidator(final TextInputLayout inputLayout,
                                     final String errorMessage,
                                     final InputValidator validator,
                                     final ProxyCallback listener) {
        // A missing layout means nothing is bound for that field.
        if (inputLayout == null) {
            return;
        }
        // If the layout has no EditText, no watcher is attached and the field is never checked.
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
                }

                // This runs on every text change, including the setText calls in the spinner
                // listener, so reloading stored values also re-runs validation.
                @Override
                public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
                    // Leading and trailing whitespace is removed before checking, so "  8080 " is
                    // tested as "8080".
                    final boolean valid = validator.validate(sequence.toString().trim());
                    // A null error clears any message shown earlier; an invalid value shows the
                    // message given for this field.
                    inputLayout.setError(valid ? null : errorMessage);
                    ((SettingsValidator) listener).validateInput(valid);
                }

                @Override
                public void afterTextChanged(final Editable sequence) {

                }

            });
        }
    }



    /**
     * Applies current state to the form
     *
     * @param showError   true to show error, false otherwise.
     * @param showSuccess true to show success, false otherwise.
     * @param showLoading true to show progress indicator, false otherwise.
     */
    public final void applyState(final boolean showError, final boolean showSuccess, final boolean showLoading) {
        // runOnUiThread lets callers on any thread change the indicators. On the UI thread it runs
        // at once; otherwise it is posted.
        runOnUiThread(new ProxyFormVisibilityUpdater(this, showError, showSuccess, showLoading));

    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_tallario_mobile_plugins_main_activity_settings_proxy);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.settings_item_proxy_title);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // These lookups must come before the validators, listeners and views array below, because
        // they read these fields.
        typeSpinner = findViewById(R.id.settings_proxy_spinner_type);
        View inputPanel = findViewById(R.id.settings_proxy_input_container);
        hostLayout = findViewById(R.id.settings_proxy_text_input_layout_host);
        portLayout = findViewById(R.id.settings_proxy_text_input_layout_port);
        usernameLayout = findViewById(R.id.settings_proxy_text_input_layout_usr);
        passwordLayout = findViewById(R.id.settings_proxy_text_input_layout_pwd);
        validateButton = findViewById(R.id.settings_proxy_button_validate);
        errorIcon = findViewById(R.id.settings_proxy_image_view_error);
        successIcon = findViewById(R.id.settings_proxy_image_view_success);
        progressView = findViewById(R.id.settings_proxy_progress);

        // One listener instance receives the results from all four fields and is also given to the
        // save button.
        SettingsValidator changeListener = new SettingsValidator(this);

        // bind validators
        bindValidator(hostLayout, "Invalid", hostValidator, changeListener);
        // Host and port show "Invalid"; username and password show "Empty".
        bindValidator(portLayout, "Invalid", portValidator, changeListener);
        bindValidator(usernameLayout, "Empty", emptyValidator, changeListener);
        bindValidator(passwordLayout, "Empty", emptyValidator, changeListener);

        // set up button
        if (validateButton != null) {
            // The button's listener receives both the activity and the shared validator.
            validateButton.setOnClickListener(new SaveClickListener(this, changeListener));
        }

        // set up spinner
        if (typeSpinner != null) {
            // The stored proxy type is used directly as the spinner position. It is set before the
            // listener below is attached.
            typeSpinner.setSelection(selectedType);
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // The array is built when the listener is created, so it holds the views already
                // found above.
                public final View[] views = new View[]{
                        hostLayout,
                        portLayout,
                        usernameLayout,
                        passwordLayout,
                        validateButton
                };

                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                    // selectedType tracks the spinner position for code that reads it later.
                    selectedType = i;

                    // the input fields are only used for proxy types above 1
                    final boolean enabled = i > 1;

                    // Fields and the button are enabled together. For example, position 2 enables
                    // them, while 0 or 1 disables them.
                    for (View itemView : views) {
                        if (itemView != null) {
                            itemView.setEnabled(enabled);
                        }
                    }

                    // Each text value is read from secure storage, using the plain preference of
                    // the same key as the default.
                    final String host = enabled ? Prefs.getSecureString("PREF_SETTINGS_PROXY_HOST", Prefs.getString("PREF_SETTINGS_PROXY_HOST")) : null;
                    // Port 0 or below shows as an empty field. Stored port 8080 with position 2
                    // gives "8080"; with position 1 it gives null.
                    final int port = AppDataAccess.getProxyPort();
                    final String portString = enabled && port > 0 ? String.valueOf(port) : null;
                    final String usr = enabled ? Prefs.getSecureString("PREF_SETTINGS_PROXY_USR", Prefs.getString("PREF_SETTINGS_PROXY_USR")) : null;
                    final String pwd = enabled ? Prefs.getSecureString("PREF_SETTINGS_PROXY_PWD", Prefs.getString("PREF_SETTINGS_PROXY_PWD")) : null;

                    // Hint animation is off while the texts are replaced, so the floating labels
                    // move without animating; it is turned back on below.
                    passwordLayout.setHintAnimationEnabled(false);
                    hostLayout.setHintAnimationEnabled(false);
                    portLayout.setHintAnimationEnabled(false);
                    usernameLayout.setHintAnimationEnabled(false);

                    hostLayout.getEditText().setText(host != null ? host : "");
                    portLayout.getEditText().setText(portString != null ? portString : "");
                    usernameLayout.getEditText().setText(usr != null ? usr : "");
                    passwordLayout.getEditText().setText(pwd != null ? pwd : "");

                    // Clears the errors the text watchers set while the new values were written,
                    // such as empty fields for a disabled type.
                    hostLayout.setError(null);
                    portLayout.setError(null);
                    usernameLayout.setError(null);
                    passwordLayout.setError(null);

                    passwordLayout.setHintAnimationEnabled(true);
                    hostLayout.setHintAnimationEnabled(true);
                    portLayout.setHintAnimationEnabled(true);
                    usernameLayout.setHintAnimationEnabled(true);

                    // A disabled form is shown at half opacity.
                    if (inputPanel != null) {
                        inputPanel.setAlpha(enabled ? 1.0f : 0.5f);
                    }

                    // Hides the error, success and progress indicators, like applyState(false,
                    // false, false).
                    runOnUiThread(new ProxyFormVisibilityUpdater(SettingsProxyActivity.this, false, false, false));

                    // Only positions 0 and 1 are stored here. For higher positions this listener
                    // writes no type.
                    if (!enabled) {
                        try {
                            // If secure storage throws, the exception is swallowed and the stored
                            // type keeps its old value.
                            SecurePreferences.setValue(Prefs.appContext, "PREF_SETTINGS_PROXY_TYPE", String.valueOf(i));
                        } catch (SecureStorageException pe) {
                        }
                    }
                }

                // No selection leaves the form as it is.
                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {

                }
            });

        }

        // Opens with all three indicators hidden.
        applyState(false, false, false);
    }
}
