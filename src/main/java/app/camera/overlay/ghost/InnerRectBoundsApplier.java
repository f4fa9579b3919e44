/*
 * Sizes every drawable it receives to one TrackingView's inner rectangle, so the loaded image
 * fills that box.
 */
package app.camera.overlay.ghost;

import android.graphics.drawable.Drawable;

import com.tallario.mobile.essentials.views.tracking.TrackingView;

public final class InnerRectBoundsApplier implements TrackingView.DrawableLoadListener {
    /**
     * This view is fixed when the listener is built. Its innerRect is read again on every load.
     */
    public final TrackingView trackingView;

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        // Each loaded drawable is sized to the tracking view's inner rectangle as it stands at
        // load time.
        drawable.setBounds(this.trackingView.innerRect);
    }

    public InnerRectBoundsApplier(TrackingView trackingView) {
        this.trackingView = trackingView;
    }
}
