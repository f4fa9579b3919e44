/*
 * Keeps a page counter text in step with the ViewPager2 selection.
 */
package app.detail;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

public class PageCounterCallback
        extends ViewPager2.OnPageChangeCallback
{
    public final DetailCarouselActivity activity;
    public final AppCompatTextView pageCounter;

    @Override
    public void onPageSelected(int position)
    {
        final AppCompatTextView s = this.pageCounter;
        // A null counter view skips the update.
        if (s != null) {
            DetailCarouselActivity a = this.activity;
            // Positions are zero-based, so the first of five pages shows "1 / 5"; the total is
            // read from the adapter at each selection.
            String text = (position + 1) + " / " + a.adapter.getItemCount();
            s.setText(text);
        }
    }

    public PageCounterCallback(DetailCarouselActivity activity,
                               AppCompatTextView pageCounter)
    {
        this.activity = activity;
        this.pageCounter = pageCounter;
    }
}
