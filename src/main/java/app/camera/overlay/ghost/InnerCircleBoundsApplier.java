/*
 * Sizes each drawable it is handed to one TrackingView's inner circle rectangle, so the loaded
 * image draws inside that circle's box.
 */
package app.camera.overlay.ghost;

import android.graphics.drawable.Drawable;

import com.tallario.mobile.essentials.views.tracking.TrackingView;

public final class InnerCircleBoundsApplier implements TrackingView.DrawableLoadListener {
    /**
     * This view's innerCircleRect supplies the bounds. The view is fixed at construction, and the
     * rectangle is read again on each load.
     */
    public final TrackingView trackingView;

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        // Loaded drawables take the tracking view's inner circle rectangle, read at the moment of
        // loading.
        drawable.setBounds(this.trackingView.innerCircleRect);
    }

    public InnerCircleBoundsApplier(TrackingView trackingView) {
        this.trackingView = trackingView;
    }
}
