/*
 * Tests DetailActivity under Robolectric, the screen that shows one order's photo slots as a grid
 * of cards. Each test starts from seedOrder, which empties the database and writes three slots for
 * one VIN, then opens the activity on that VIN and idles the main looper. Tests act through card
 * clicks, dialogs, menu items and sync broadcasts, then check the database rows, the adapter
 * entries, the activity result or the files on disk. Helpers write images, fetch card view holders
 * after a forced layout and search a view tree by type.
 */
package com.tallario.mobile.plugins.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.garnoria.ui.ReorderableAdapter.ItemState;
import app.garnoria.ui.ReorderableAdapter.OrderItem;
import app.guideline.model.OrderRecord;
import app.order.dao.OrientationDaoImpl;
import app.persistence.DatabaseHolder;
import app.plugin.sync.SyncReceiver;
import app.prefs.UserSessionPrefs;
import orders.dialogs.OrientationDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The order id that every seeded row and the activity's intent use.
     */
    static final String VIN = "WVWZZZ1JZXW000001";

    /** Order VIN: slot 0 photographed, slot 1 photographed and cut, slot 2 empty. */
    static void seedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears rows left in the shared database by an earlier test.
        DatabaseHolder.database.clearAllTables();
        // FileProvider keeps the roots it read in a static cache, and each test has its own files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Photo and cut files live here; the delete test checks that a file in this folder is
        // gone.
        File dir = new File(app.getFilesDir(), "images");
        dir.mkdirs();
        OrientationType[] types = {OrientationType.FRONT, OrientationType.FRONT_LEFT, OrientationType.SIDE_LEFT};
        for (int i = 0; i < 3; i++) {
            OrderRecord record = new OrderRecord(VIN, i, types[i], CutType.COMPLETE);
            // Slots 0 and 1 get a photo file, and slot 2 stays empty.
            if (i < 2) {
                record.original = image(new File(dir, VIN + "-" + i + ".jpg"));
            }
            // Runs after the file for slot 0 has been written, and replaces its path with a
            // content URI for that same file.
            if (i == 0) {
                // as the camera stores it: the content URI of the app's file provider
                record.original = FileProvider.getUriForFile(app, "com.tallario.app.providers.AppFileProvider", new File(record.original)).toString();
            }
            // Only slot 1 gets a cut, stored in syncedStatus.
            if (i == 1) {
                record.syncedStatus = image(new File(dir, VIN + "-" + i + "-cut.jpg"));
            }
            dao().insert(record);
        }
    }

    /**
     * Writes an 8x8 JPEG and returns its absolute path, the form the records store.
     */
    static String image(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    static OrientationDaoImpl dao() {
        // Cast to the implementation for insert, update and deleteById, which the tests call
        // directly.
        return (OrientationDaoImpl) AppDataAccess.getOrientationDao();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ActivityController<DetailActivity> controller;
    DetailActivity activity;

    @Before
    public void setUp() throws Exception {
        seedOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", VIN);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    DetailActivity.PhotoViewHolder card(int position) {
        RecyclerView grid = activity.findViewById(R.id.activity_detail_recycler_view);
        // Measuring with 0 (unspecified) and laying out at 1080x1920 makes the grid bind its
        // cards; a position that was not laid out gives null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return (DetailActivity.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    @After
    public void tearDown() {
        // Unregisters the sync receivers, which are kept per activity class.
        if (controller != null) {
            controller.pause();
        }
    }

    ItemState state(int position) {
        return ((OrderItem) activity.adapter.entries.get(position)).state;
    }

    @Test
    public void gridShowsOneCardPerSlotWithItsState() {
        assertEquals(3, activity.adapter.getItemCount());
        // Photo only is READY, photo with cut is DONE and no photo is ORDER; only photographed
        // slots show the state icon.
        assertEquals(ItemState.READY, state(0));
        assertEquals(ItemState.DONE, state(1));
        assertEquals(ItemState.ORDER, state(2));
        assertEquals(View.VISIBLE, card(0).stateImageView.getVisibility());
        assertEquals(View.GONE, card(2).stateImageView.getVisibility());
    }

    @Test
    public void emptySlotFinishesWith500AndItsPosition() {
        // An empty slot sends the caller back with code 500, the order and the position of the
        // slot to photograph.
        card(2).cardView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(500, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(VIN, result.getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID"));
        assertEquals(2, result.getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", -1));
    }

    @Test
    public void photoOpensCarouselAndPassesItsCaptureResultOn() {
        // Slot 1 opens the carousel at position 1; a 500 result from the carousel makes this
        // screen finish with 500 too.
        card(1).cardView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DetailCarouselActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("EXTRA_START_POSITION", -1));
        Intent capture = new Intent().putExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", 1);
        shadowOf(activity).receiveResult(started, 500, capture);
        assertTrue(activity.isFinishing());
        assertEquals(500, shadowOf(activity).getResultCode());
    }

    @Test
    public void longPressDeletesTheOrientationAndClosesThePositions() {
        // A long press asks for confirmation, and its positive button deletes slot 0.
        card(0).cardView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The two remaining rows close the gap, with FRONT_LEFT moving from 1 to 0 and SIDE_LEFT
        // from 2 to 1; slot 0's photo, stored as a content URI, is removed from disk as well.
        OrderRecord[] rows = AppDataAccess.getOrientations(VIN);
        assertEquals(2, rows.length);
        assertEquals(OrientationType.FRONT_LEFT, rows[0].orientationType);
        assertEquals(0, rows[0].position);
        assertEquals(1, rows[1].position);
        assertEquals(2, activity.adapter.getItemCount());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/" + VIN + "-0.jpg").exists());
    }

    @Test
    public void deletingTheLastOrientationAsksForANewOne() {
        // Leaves only slot 0 in the database, and reload then brings the adapter in line with it.
        for (OrderRecord row : AppDataAccess.getOrientations(VIN)) {
            if (row.position > 0) {
                dao().deleteById(row.id);
            }
        }
        activity.adapter.reload();
        card(0).cardView.performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, AppDataAccess.getOrientations(VIN).length);
        // Once no orientation is left, the screen asks for a new one through OrientationDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OrientationDialog);
    }

    @Test
    public void readOnlyConfigOffersNoDelete() {
        // A token together with a false editable flag makes the config read-only.
        UserSessionPrefs.setToken("token");
        Prefs.putBoolean("PREF_USER_CONFIG_EDITABLE", false);
        try {
            // performLongClick returns false when nothing handles the press, so no delete dialog
            // was offered.
            assertFalse(card(0).cardView.performLongClick());
            assertEquals(3, AppDataAccess.getOrientations(VIN).length);
        } finally {
            // Logging out in finally keeps the session from reaching later tests.
            UserSessionPrefs.logout();
        }
    }

    @Test
    public void addOrientationInsertsTheTypePicked() {
        activity.findViewById(R.id.activity_detail_button_add_orientation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.dialog_detail_add_orientation_type_recycler_view);
        // Laid out like the grid, so the dialog's type list binds its rows.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        // The order lacks five of the eight views.
        assertEquals(5, types.getAdapter().getItemCount());
        // The first type offered, REAR_LEFT, is appended after the last slot at position 3.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        OrderRecord[] rows = AppDataAccess.getOrientations(VIN);
        assertEquals(4, rows.length);
        assertEquals(OrientationType.REAR_LEFT, rows[3].orientationType);
        assertEquals(3, rows[3].position);
        assertEquals(4, activity.adapter.getItemCount());
    }

    @Test
    public void editVinRefusesAUsedOneAndMovesTheRowsToANewOne() {
        // Puts the VIN ending 002 in use by another order.
        dao().insert(new OrderRecord("WVWZZZ1JZXW000002", 0, OrientationType.FRONT, CutType.COMPLETE));
        activity.findViewById(R.id.activity_detail_text_view_vin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputEditText input = find(dialog.getWindow().getDecorView(), TextInputEditText.class);
        input.setText("WVWZZZ1JZXW000002");
        // The positive button stays disabled while the typed VIN belongs to another order and is
        // enabled for an unused one.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("WVWZZZ1JZXW000003");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // All three rows move to the new VIN, and the activity's orderId follows them.
        assertEquals(0, AppDataAccess.getOrientations(VIN).length);
        assertEquals(3, AppDataAccess.getOrientations("WVWZZZ1JZXW000003").length);
        assertEquals("WVWZZZ1JZXW000003", activity.orderId);
    }

    @Test
    public void redoAllCutsClearsTheSyncedStates() {
        // Confirming the redo entry clears every row's synced status, slot 1's cut included.
        shadowOf(activity).clickMenuItem(R.id.menu_detail_redo_cuts);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (OrderRecord row : AppDataAccess.getOrientations(VIN)) {
            assertFalse(row.hasSyncedStatus());
        }
    }

    @Test
    public void storeAllCopiesEveryPhotoAndCutAsTheyAreNow() throws Exception {
        // Pictures is registered under the media store authority and keeps each stored picture in
        // rows.
        DetailCarouselActivityTest.Pictures pictures =
                Robolectric.setupContentProvider(DetailCarouselActivityTest.Pictures.class, MediaStore.AUTHORITY);
        // The cut of slot 0 arrives after the screen opened.
        OrderRecord row = AppDataAccess.getOrientations(VIN)[0];
        // Writes a cut for slot 0 and saves it; the done broadcast that follows makes the screen
        // pick up the change.
        row.syncedStatus = image(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/" + VIN + "-0-cut.jpg"));
        AppDataAccess.updateOrientation(row);
        broadcastUpload(activity, null, -1);
        // The options menu is inflated into a PopupMenu's menu, so its store-all item can be
        // selected directly.
        Menu menu = new PopupMenu(activity, activity.rootView).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_detail_store_all));
        assertTrue(activity.uploadInProgress);
        // Up to 200 rounds of 10 ms sleep and 1 s of looper time, until uploadInProgress clears.
        for (int i = 0; i < 200 && activity.uploadInProgress; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(activity.uploadInProgress);
        // Two slots with a photo and a cut each give 4 stored pictures, and empty slot 2 adds
        // none.
        assertEquals(4, pictures.rows.size());
    }

    /** What the sync service tells while it uploads a slot; a null order when it is done. */
    static void broadcastUpload(Context context, String orderId, int position) {
        Bundle extras = new Bundle();
        // Without an order the extras stay empty, which signals that the upload is done.
        if (orderId != null) {
            extras.putString("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_REQUEST_ID", orderId);
            extras.putInt("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_POSITION", position);
        }
        SyncReceiver.broadcastStateChange(context, extras);
        idle();
    }

    @Test
    public void syncBroadcastShowsTheSlotBeingUploaded() {
        // Uploading slot 0 of this order turns its card to SYNCING with a visible progress bar.
        broadcastUpload(activity, VIN, 0);
        assertEquals(ItemState.SYNCING, state(0));
        assertEquals(View.VISIBLE, card(0).progressBar.getVisibility());
    }

    @Test
    public void slotGivenAnEarlierPositionMovesBeforeTheLaterOnes() {
        OrderRecord[] rows = AppDataAccess.getOrientations(VIN);
        // Positions 0, 4 and 1 reorder the rows; after the broadcast the grid, sorted by position,
        // reads FRONT, SIDE_LEFT, FRONT_LEFT.
        rows[1].position = 4;
        rows[2].position = 1;
        dao().update(rows[1]);
        dao().update(rows[2]);
        broadcastUpload(activity, VIN, 2);
        assertEquals(OrientationType.SIDE_LEFT, ((OrderItem) activity.adapter.entries.get(1)).orientation);
        assertEquals(OrientationType.FRONT_LEFT, ((OrderItem) activity.adapter.entries.get(2)).orientation);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks a view before its children and returns the first match,
        // or null when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
