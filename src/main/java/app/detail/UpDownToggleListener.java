/*
 * Drives the press-and-hold comparison on a DONE row of the detail carousel. While the button is
 * held, the result's zoom is reset and the original image and title are shown over it, with the
 * button tinted primary. On release they are hidden again and the tint returns to the holder
 * decision's colour.
 */
package app.detail;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;
import com.tallario.mobile.plugins.main.views.ExtendedAppCompatButton;
import com.jsibbold.zoomage.ZoomageView;

public final class UpDownToggleListener implements ExtendedAppCompatButton.UpDownTouchListener {
    public final DetailCarouselActivity.PreviewViewHolder holder;
    public final AppCompatActivity activity;

    @Override
    public void onUpDownToggled(boolean pressed) {
        int colorIdentifier;
        AppCompatActivity host = this.activity;
        if (pressed) {
            ZoomageView zoomageView = this.holder.zoomImage;
            // The result's zoom is reset (animated) before the original is shown over it, so both
            // are seen at the same scale.
            zoomageView.reset(true);
            this.holder.previewImage.setVisibility(View.VISIBLE);
            this.holder.titleText.setVisibility(View.VISIBLE);
            colorIdentifier = R.color.colorPrimary;
        } else {
            this.holder.previewImage.setVisibility(View.GONE);
            this.holder.titleText.setVisibility(View.GONE);
            // On release the tint comes from the current decision; bound by the DONE case, this is
            // the compare decision's positive colour.
            colorIdentifier = this.holder.decision.colorId;
        }
        this.holder.actionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(host, colorIdentifier)));
    }

    public UpDownToggleListener(DetailCarouselActivity.PreviewViewHolder previewViewHolder, AppCompatActivity activity) {
        super();
        this.holder = previewViewHolder;
        this.activity = activity;
    }
}
