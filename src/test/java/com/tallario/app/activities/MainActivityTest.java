/*
 * Exercises the main order list: scanning a VIN to add an order and open the camera, searching,
 * deleting by long press, the camera-detail-camera round trip, the sync indicator and the options
 * menu. Orders are written straight to the database by addOrder before the activity starts, and
 * every test first clears all tables so counts start from zero. start() builds the activity and
 * uses awaitList to wait for the plugin fragment's background load and then lay the list out, so
 * its rows exist to be clicked. The same wait is repeated after each change that reloads the list.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.app.activities.flutter.FlutterVinScannerActivity;
import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.activities.SettingsOrderActivity;
import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dao.AppDataAccess;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;
import app.order.dao.OrientationDaoImpl;
import app.persistence.DatabaseHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it stays null when a
     * test never calls start().
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The database is shared through a static holder, so rows from earlier tests would
        // otherwise change the expected counts.
        DatabaseHolder.database.clearAllTables();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Writes one record per order config for the VIN, after making sure the defaults exist so the
     * config list is not empty. The tests rely on one VIN giving several records but a single list
     * entry, as two calls give two items.
     */
    private static void addOrder(String vin) {
        AppDataAccess.ensureDefaultCombinations();
        for (GuidelineDescriptor descriptor : AppDataAccess.getOrderConfigs()) {
            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).insert(new OrderRecord(vin, descriptor, "loc", "g1"));
        }
    }

    /** Starts the main screen and waits for its order list, as a user does. */
    private MainActivity start() {
        // setup() reaches resume, which starts the list load.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        awaitList(activity);
        return activity;
    }

    /** Lets the list load on its worker thread and the result reach the screen. */
    static void awaitList(MainActivity activity) {
        // Up to 1000 rounds with a 10 ms real sleep, about 10 s. The loop leaves as soon as the
        // fragment's loading flag is clear, after running main-looper posts.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.pluginFragment.loading.get()) break;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more idle delivers anything the worker posted after clearing the flag.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.custom_list_plugin_recycler_view);
        // Without this fixed 1080 by 1920 measure and layout the RecyclerView creates no children,
        // and getChildAt(0) in the tests would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.custom_list_plugin_recycler_view);
    }

    private static Menu menu(MainActivity activity) {
        // The shadow keeps the menu built by the activity's options-menu callback.
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void scannedVinAddsAnOrderWithFiveOrientationsAndOpensTheCamera() {
        MainActivity activity = start();
        activity.findViewById(R.id.activity_main_floating_action_button).performClick();
        // The floating button starts the scanner for a result; 2222 is the request code the result
        // must come back under.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FlutterVinScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2222, scan.requestCode);

        // no order settings yet: the defaults, with a toast
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", "WVWZZZ1JZ3W386752"));
        assertEquals(activity.getString(R.string.dialog_add_error_order_config), ShadowToast.getTextOfLatestToast());
        OrderRecord[] records = AppDataAccess.getOrientations("WVWZZZ1JZ3W386752");
        assertEquals(5, records.length);
        GuidelineDescriptor[] defaults = AppDataAccess.createDefaultCombinations();
        // Records are expected in the same order as the default combinations, compared position by
        // position.
        for (int i = 0; i < 5; i++) assertEquals(defaults[i].orientationType, records[i].orientationType);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(5005, camera.requestCode);
        // The camera gets the VIN as its request id.
        assertEquals("WVWZZZ1JZ3W386752", camera.intent.getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID"));
        // Adding the order reloads the list, so the test waits again before counting.
        awaitList(activity);
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // a cancelled scan adds nothing
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void searchNarrowsTheListAndCollapsingClearsIt() {
        addOrder("WVWZZZ1JZ3W386752");
        addOrder("TMBJJ7NE8F0123456");
        MainActivity activity = start();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        MenuItem search = menu(activity).findItem(R.id.menu_search);
        // Expanding the search reloads the list, and that reload is waited out before typing.
        search.expandActionView();
        awaitList(activity);
        ((SearchView) search.getActionView()).setQuery("TMB", false);
        awaitList(activity);
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // Collapsing clears the query, so both orders return.
        search.collapseActionView();
        awaitList(activity);
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void longPressAndConfirmDeletesTheOrder() {
        addOrder("WVWZZZ1JZ3W386752");
        MainActivity activity = start();
        // This works only because awaitList laid the list out, so child 0 exists.
        list(activity).getChildAt(0).performLongClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog's title is the VIN of the pressed order.
        assertEquals("WVWZZZ1JZ3W386752", activity.deleteDialog.titleView.getText().toString());

        dialog.findViewById(R.id.dialog_del_order_button_positive).performClick();
        assertFalse(dialog.isShowing());
        // Confirming removes every orientation record for the VIN, not just the list row.
        assertEquals(0, AppDataAccess.getOrientations("WVWZZZ1JZ3W386752").length);
        awaitList(activity);
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensTheCameraWhoseResultOpensTheDetailWhichCanReopenTheCamera() {
        addOrder("WVWZZZ1JZ3W386752");
        MainActivity activity = start();
        list(activity).getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // A plain tap sends -1 as the selected orientation.
        assertEquals(-1, camera.intent.getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", 0));

        // The camera intent itself comes back as the result data, so the detail screen gets the
        // same extras.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, camera.intent);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(5000, detail.requestCode);

        // Result code 500 with selected index 2 makes the main screen reopen the camera on that
        // orientation.
        shadowOf(activity).receiveResult(detail.intent, 500, new Intent(detail.intent).putExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", 2));
        camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(2, camera.intent.getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", 0));
    }

    @Test
    public void syncBroadcastShowsTheIndicatorWhileAnOrderUploads() {
        addOrder("WVWZZZ1JZ3W386752");
        MainActivity activity = start();
        View indicator = activity.findViewById(R.id.activity_main_progress_layout);
        assertEquals(View.GONE, indicator.getVisibility());
        // Shared prefix for the action, category and extra names; the broadcast carries both
        // action and category.
        String sync = "com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.";
        Intent broadcast = new Intent(sync + "ACTION_SYNC").addCategory(sync + "CATEGORY_CHANGE");
        // A non-empty request id marks an upload in progress, so once the looper runs the
        // indicator shows.
        activity.sendBroadcast(new Intent(broadcast).putExtra(sync + "EXTRA_REQUEST_ID", "WVWZZZ1JZ3W386752"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // An empty request id hides the indicator again.
        activity.sendBroadcast(new Intent(broadcast).putExtra(sync + "EXTRA_REQUEST_ID", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void menuItemsOpenTheirScreensAndTheAutoExportToggleIsStored() {
        MainActivity activity = start();
        Menu menu = menu(activity);
        // signed out: the account badge shows
        assertEquals(View.VISIBLE, menu.findItem(R.id.menu_account).getActionView()
                .findViewById(R.id.menu_item_layout_account_badge).getVisibility());

        // Each menu item id is paired with the activity it must start.
        Object[][] screens = {
                {R.id.menu_about, AboutActivity.class},
                {R.id.menu_proxy, SettingsProxyActivity.class},
                {R.id.menu_order, SettingsOrderActivity.class},
                {R.id.menu_account, SettingsAccountActivity.class}};
        for (Object[] screen : screens) {
            // The handler is called directly. Each start is removed and checked before the next
            // item, so a wrong or missing start fails at its own entry.
            activity.onOptionsItemSelected(menu.findItem((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Only shows that the screen is finishing after all four items, not which item caused it.
        assertTrue(activity.isFinishing());

        // Compared with the stored value, so the test holds whatever state earlier tests left
        // behind.
        boolean before = AppDataAccess.isAutoExportEnabled();
        MenuItem autoExport = menu.findItem(R.id.menu_auto_export);
        activity.onOptionsItemSelected(autoExport);
        assertEquals(!before, AppDataAccess.isAutoExportEnabled());
        // Both the stored flag and the menu check mark must flip.
        assertEquals(!before, autoExport.isChecked());
    }
}
