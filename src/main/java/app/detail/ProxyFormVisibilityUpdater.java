/*
 * Applies one visual state to the proxy settings screen's status icons, progress view and five
 * inputs, using the three flags fixed at construction. It touches views, so it must run on the UI
 * thread. For example, (true, false, false) shows only the error icon and leaves every input
 * enabled at full opacity, while (false, false, true) shows the progress view and dims and
 * disables all inputs.
 */
package app.detail;

import android.view.View;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

public final class ProxyFormVisibilityUpdater implements Runnable {

    public final SettingsProxyActivity activity;
    /**
     * Shows the error icon when true, else hides it with GONE.
     */
    public final boolean showError;
    public final boolean showSuccess;
    public final boolean disabled;

    public ProxyFormVisibilityUpdater(SettingsProxyActivity activity, boolean showError,
                                      boolean showSuccess, boolean disabled) {
        this.activity = activity;
        this.showError = showError;
        this.showSuccess = showSuccess;
        this.disabled = disabled;
    }

    /**
     * showError drives the error icon and showSuccess the success icon. disabled both shows
     * the progress view and locks every input. A null view is skipped while the others are still
     * updated.
     */
    @Override
    public void run() {
        if (this.activity.errorIcon != null) {
            this.activity.errorIcon.setVisibility(this.showError ? View.VISIBLE : View.GONE);
        }

        if (this.activity.successIcon != null) {
            this.activity.successIcon.setVisibility(this.showSuccess ? View.VISIBLE : View.GONE);
        }

        if (this.activity.progressView != null) {
            this.activity.progressView.setVisibility(this.disabled ? View.VISIBLE : View.GONE);
        }

        if (this.activity.typeSpinner != null) {
            this.activity.typeSpinner.setEnabled(!this.disabled);
            // Alpha 0.5 dims each locked input and 1.0 restores it, so the same task both locks
            // and unlocks the form.
            this.activity.typeSpinner.setAlpha(this.disabled ? 0.5f : 1.0f);
        }

        if (this.activity.hostLayout != null) {
            this.activity.hostLayout.setEnabled(!this.disabled);
            this.activity.hostLayout.setAlpha(this.disabled ? 0.5f : 1.0f);
        }

        if (this.activity.portLayout != null) {
            this.activity.portLayout.setEnabled(!this.disabled);
            this.activity.portLayout.setAlpha(this.disabled ? 0.5f : 1.0f);
        }

        if (this.activity.usernameLayout != null) {
            this.activity.usernameLayout.setEnabled(!this.disabled);
            this.activity.usernameLayout.setAlpha(this.disabled ? 0.5f : 1.0f);
        }

        if (this.activity.passwordLayout != null) {
            this.activity.passwordLayout.setEnabled(!this.disabled);
            this.activity.passwordLayout.setAlpha(this.disabled ? 0.5f : 1.0f);
        }
    }
}
