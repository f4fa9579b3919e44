/*
 * Closes the detail carousel when the view this listener is attached to is clicked, by calling
 * finish on the activity it was built with.
 */
package app.detail;

import android.view.View;

import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

public final class CarouselCloseListener implements View.OnClickListener {
    public final DetailCarouselActivity carousel;

    @Override
    public final void onClick(View view) {
        carousel.finish();
    }

    public CarouselCloseListener(DetailCarouselActivity detailCarouselActivity) {
        this.carousel = detailCarouselActivity;
    }
}
