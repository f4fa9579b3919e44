package app.detail;

import android.view.View;

import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

/**
 * Runs the holder's current job. It reads decision at click time, so a rebind that swaps the
 * job is picked up. It is installed only when decision is non-null.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final DetailCarouselActivity.PreviewViewHolder holder;

    @Override
    public void onClick(View v) {
        holder.decision.run();
    }

    public ActionClickListener(DetailCarouselActivity.PreviewViewHolder previewViewHolder) {
        this.holder = previewViewHolder;
    }
}
