/*
 * Runs once the carousel activity's views exist. It builds a ReorderableAdapter for the activity's
 * order, attaches it to the image pager and the page indicator, loads the data, jumps to the start
 * page without animation and then applies the last sync update. Nothing happens if the pager view
 * is missing.
 */
package app.detail;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

import app.garnoria.ui.ReorderableAdapter;
import app.dao.AppDataAccess;

public final class CarouselSetupRunnable implements Runnable {

    public final DetailCarouselActivity activity;

    public CarouselSetupRunnable(DetailCarouselActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        DetailCarouselActivity activity = this.activity;
        int DEFAULT_POSITION = DetailCarouselActivity.DEFAULT_POSITION;
        AppCompatTextView indicatorView = activity.findViewById(
                R.id.activity_detail_carousel_list_decision_text_view_page_indicator);
        ViewPager2 pager = activity.findViewById(
                R.id.activity_detail_carousel_list_decision_view_pager_image_preview);
        if (pager != null) {
            // The binder receives the editable flag as read at this moment, as a plain boolean.
            ReorderableAdapter adapter = new ReorderableAdapter<>(
                    activity.orderId,
                    new CarouselItemBinder(activity, AppDataAccess.isConfigEditable()));
            activity.adapter = adapter;
            pager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one created, not only the
            // visible page.
            pager.setOffscreenPageLimit(3);

            ViewPager2.OnPageChangeCallback callback = new PageCounterCallback(activity, indicatorView);
            pager.registerOnPageChangeCallback(callback);
            // Reload runs after the page callback is registered and before setCurrentItem, so the
            // pager already holds its items when it is moved to the start position.
            adapter.reload();

            int startPosition = activity.startPosition;
            // Throws IllegalStateException while the pager is fake dragging.
            pager.setCurrentItem(startPosition, false);
            // The stored sync id and position are applied only after the pager sits on its start
            // page.
            activity.applySyncUpdate(activity.lastSyncId, activity.lastSyncPosition);
        }
    }
}
