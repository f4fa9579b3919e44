/*
 * Wraps the detail activity as the edit host that VinEditClickListener passes to
 * ConfirmEditClickListener.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;

import orders.dialogs.TextInputUtils;

public final class VinEditHost implements TextInputUtils.EditHost {
    public final DetailActivity activity;

    public VinEditHost(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }
}
