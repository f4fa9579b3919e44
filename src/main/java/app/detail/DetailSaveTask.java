/*
 * Adds one order record with the chosen orientation to the activity's order. It then reloads the
 * order summary and record list from AppDataAccess and refreshes the adapter, menu and visibility.
 * It shows a Toast on failure, which needs a thread with a Looper.
 */
package app.detail;

import android.widget.Toast;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;

public final class DetailSaveTask
        implements Runnable
{
    public final DetailActivity activity;
    public final OrientationType orientation;

    @Override
    public final void run() {
        final DetailActivity a = this.activity;
        final OrientationType type = this.orientation;
        final OrderSummary o = AppDataAccess.findOrderById(a.orderId);
        a.orderInfo = o;
        // With no summary found, the record gets -1 as its order count.
        int orders = o == null ? -1 : o.orders;
        // An orientation with a skipped result gets CutType.NONE, so once done it shows its
        // original file; otherwise the cut type checked for all is used.
        CutType cutType = type.hasSkippedResult() ? CutType.NONE : AppDataAccess
                .getCheckedCutTypeForAll();
        OrderRecord record = new OrderRecord(a.orderId, orders, type, cutType);
        // An insert failure is told to the user; the screen still reloads and shows whatever was
        // actually stored.
        try {
            AppDataAccess.getOrientationDao()
                    .insert(record);
        }
        catch (Exception ignored) {
            Toast.makeText(a, R.string.detail_action_failed, Toast.LENGTH_LONG).show();
        }
        // Summary and records are fetched again after the insert attempt, even a failed one, so
        // the screen shows what storage actually holds.
        a.orderInfo = AppDataAccess.findOrderById(a.orderId);
        a.photos = AppDataAccess.getOrientations(a.orderId);
        a.adapter.reload();
        a.updateMenuState();
        a.updateVisibility();
    }

    public DetailSaveTask(DetailActivity activity,
                          OrientationType orientation)
    {
        this.activity = activity;
        this.orientation = orientation;
    }
}
