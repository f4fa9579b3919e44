/*
 * Checks the two settings SettingsOrderActivity keeps: the cut type chosen in its spinner is
 * stored at once, and the checked orientation types in its list are saved when the user navigates
 * up. Each test starts from cleared preferences and tables, so the activity opens on its defaults.
 * List rows are pressed through click(), which scrolls, lays out and idles so the row's holder
 * exists and its click handling has finished before the next assert.
 */
package com.tallario.mobile.plugins.main.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.garnoria.ui.OrientationAdapter;
import app.persistence.DatabaseHolder;
import app.guideline.model.GuidelineDescriptor;

@RunWith(RobolectricTestRunner.class)
public class SettingsOrderActivityTest {

    @Before
    public void setUp() {
        // Prefs keeps the first test's app: start each test from empty prefs and tables.
        Prefs.preferences.edit().clear().commit();
        // The secure preferences file is cleared along with the plain one, since both outlive a
        // single test.
        Prefs.appContext.getSharedPreferences("SecurePreferences", 0).edit().clear().commit();
        // Emptying all tables removes saved order configs, so each activity starts from the
        // default types.
        DatabaseHolder.database.clearAllTables();
    }


    private static void idle() {
        // Runs every task queued on the main looper, including handlers posted by the spinner and
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenCutTypeIsStored() {
        SettingsOrderActivity activity = Robolectric.buildActivity(SettingsOrderActivity.class).setup().get();
        AppCompatSpinner spinner = activity.findViewById(R.id.settings_order_spinner);
        idle();
        // The spinner opens on the stored cut (COMPLETE by default), then the user picks blur.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        idle();
        // The choice is stored as soon as it is selected, without leaving the activity.
        assertEquals(CutType.BLUR, AppDataAccess.getCheckedCutTypeForAll());
    }

    @Test
    public void lastCheckedTypeStaysAndLeavingSavesTheCheckedTypesInOrder() {
        ActivityController<SettingsOrderActivity> controller = Robolectric.buildActivity(SettingsOrderActivity.class).setup();
        SettingsOrderActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.settings_order_recycler_view);
        OrientationAdapter adapter = activity.adapter;
        // The five default types start checked; uncheck all but the rear, then try the rear too.
        for (int i = 0; i < adapter.items.size(); i++) {
            OrientationAdapter.OrientationItem item = adapter.items.get(i);
            // Clicking a checked item unchecks it, so after the loop only REAR stays checked.
            if (item.checked && item.orientation != OrientationType.REAR) {
                click(list, i);
            }
        }
        // Indexes are looked up in adapter.items, whose order is the one the saved configs follow.
        int rear = adapter.items.indexOf(findItem(adapter, OrientationType.REAR));
        click(list, rear);
        // Unchecking the last checked type is refused with the minimum toast, so at least one type
        // always stays checked.
        assertTrue(findItem(adapter, OrientationType.REAR).checked);
        assertEquals(activity.getString(R.string.settings_order_toast_minimum), ShadowToast.getTextOfLatestToast());
        // Checked types are saved in list order, whatever order they were checked in.
        click(list, adapter.items.indexOf(findItem(adapter, OrientationType.FRONT_RIGHT)));
        click(list, adapter.items.indexOf(findItem(adapter, OrientationType.FRONT)));

        // Navigating up is what writes the checked types to the order configs.
        activity.onSupportNavigateUp();
        GuidelineDescriptor[] saved = AppDataAccess.getOrderConfigs();
        OrientationType[] types = new OrientationType[saved.length];
        for (int i = 0; i < saved.length; i++) {
            // Saved positions are renumbered from 0 in list order, and each type gets the default
            // COMPLETE cut.
            assertEquals(i, saved[i].getPosition());
            assertEquals(CutType.COMPLETE, saved[i].getCutType());
            types[i] = saved[i].getOrientationType();
        }
        // FRONT, REAR, FRONT_RIGHT is list order, although FRONT_RIGHT was checked before FRONT.
        assertArrayEquals(new OrientationType[] {OrientationType.FRONT, OrientationType.REAR, OrientationType.FRONT_RIGHT}, types);
    }

    /**
     * Returns the first item of the given type; a type not in the list fails the test with the
     * type as its message.
     */
    private static OrientationAdapter.OrientationItem findItem(OrientationAdapter adapter, OrientationType type) {
        for (OrientationAdapter.OrientationItem item : adapter.items) {
            if (item.orientation == type) {
                return item;
            }
        }
        throw new AssertionError(type);
    }

    private static void click(RecyclerView list, int position) {
        // Scrolling plus a measure and a 480 by 2000 layout binds the row, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
