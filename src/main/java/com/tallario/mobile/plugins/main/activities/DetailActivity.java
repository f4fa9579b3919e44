/*
 * Keeps the order's rows in orderInfo and photos, and re-reads them through initOrder before every
 * step that depends on them: the add button's visibility, the menu's enabled items and store-all.
 * Sync receivers are registered between onResume and onPause and report progress through reload,
 * which records the reported slot under lock and moves the adapter's selection. A carousel result
 * either refreshes the grid or passes a capture request up to this screen's caller.
 */
package com.tallario.mobile.plugins.main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tallario.app.R;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.dao.AppDataAccess;
import app.detail.RedoCutsConfirmListener;
import app.detail.DelayedShowSnackbarRunnable;
import app.detail.DelayedSnackbarRunnable;
import app.detail.DetailActivityCallback;
import app.detail.DetailItemBinder;
import app.detail.DetailStateCallback;
import app.detail.DismissDialogListener;
import app.detail.IntegerSumReducer;
import app.detail.AddOrientationClickListener;
import app.detail.RequestArrayFactory;
import app.detail.StatusCodeMapper;
import app.detail.VinEditClickListener;
import app.garnoria.ui.ReorderableAdapter;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;
import com.tallario.app.activities.BaseActivity;
import app.plugin.sync.SyncReceiver;
import app.sync.SyncBroadcastReceiver;
import java8.util.stream.RefStreams;

/**
 * The photos of one order: a grid of its orientation slots, from which the user opens the
 * carousel, takes a missing photo, adds or deletes an orientation, edits the VIN, stores all photos
 * and asks for all cuts again.
 */
public class DetailActivity extends BaseActivity {

    /**
     * Set from the launching intent's extra. Every DAO read on this screen is keyed by it.
     */
    public String orderId;
    /**
     * Null until setupViews runs. It is built for orderId and loads its own rows.
     */
    public ReorderableAdapter adapter;
    /**
     * Guards pendingId and pendingPosition.
     */
    public final Object lock = new Object();
    /**
     * The order and slot position the sync service last reported.
     */
    public String pendingId;
    /**
     * -1 until the first report arrives. It is only written together with pendingId, in reload.
     */
    public int pendingPosition = -1;
    /**
     * Null means the order no longer exists. initOrder's return value depends only on this field.
     */
    public OrderSummary orderInfo;
    /**
     * May be null; updateVisibility treats null as no slots.
     */
    public OrderRecord[] photos;
    /**
     * True while "store all" runs.
     */
    public boolean uploadInProgress = false;

    /**
     * Opens the order for result 5000: a 500 result makes the caller open the camera at the
     * returned slot.
     */
    public static void launch(Activity activity, String orderId) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", orderId);
        activity.startActivityForResult(intent, 5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tallario_mobile_plugins_main_activity_detail);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // A missing order finishes the screen before any listener or view is set up, so adapter
        // stays null.
        if (!initOrder(getIntent().getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID"))) {
            finish();
            return;
        }
        findViewById(R.id.activity_detail_text_view_vin).setOnClickListener(new VinEditClickListener(this));
        findViewById(R.id.activity_detail_button_add_orientation).setOnClickListener(new AddOrientationClickListener(this));
        setupViews();
    }

    /**
     * Reads the order and its slots; false when the order does not exist. The screen's updates
     * and the menu read them again, since sync, deletes and redone cuts change the rows.
     */
    public boolean initOrder(String orderId) {
        this.orderId = orderId;
        // A null result here is the only failure signal.
        this.orderInfo = AppDataAccess.findOrderById(orderId);
        this.photos = AppDataAccess.getOrientations(orderId);
        return orderInfo != null;
    }

    public void setupViews() {
        TextView vinView = findViewById(R.id.activity_detail_text_view_vin);
        vinView.setText(orderId);
        RecyclerView grid = findViewById(R.id.activity_detail_recycler_view);
        // Three slot cards per row.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ReorderableAdapter<>(orderId, new DetailItemBinder(this));
        grid.setAdapter(adapter);
        // The menu and add button are refreshed after the adapter loads, and both re-read the
        // order.
        adapter.reload();
        updateMenuState();
        updateVisibility();
    }

    /**
     * Called by the sync receivers: the slot at this position of this order is being uploaded
     * or has just been.
     */
    public void reload(String requestId, int position) {
        // The lock keeps pendingId and pendingPosition a matching pair for readers on other
        // threads.
        synchronized (lock) {
            pendingId = requestId;
            pendingPosition = position;
        }
        // adapter is null when onCreate finished early.
        if (adapter != null) {
            adapter.updateSelection(requestId, position);
        }
    }

    public void updateMenuState() {
        // Makes the system call onPrepareOptionsMenu again, which re-reads the order.
        invalidateOptionsMenu();
    }

    /**
     * The add button shows while the config may be edited and some orientation is still missing.
     */
    public void updateVisibility() {
        initOrder(orderId);
        int count = photos == null ? 0 : photos.length;
        // OrientationType has nine constants and NONE is not a slot, so the limit is 8. With 7
        // slots and an editable config the button shows; with 8 it hides.
        boolean canAdd = AppDataAccess.isConfigEditable() && count < OrientationType.values().length - 1;
        findViewById(R.id.activity_detail_button_add_orientation).setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so sync updates reach the screen only while it
        // is resumed.
        SyncReceiver.registerSync(this, new DetailStateCallback(this));
        SyncBroadcastReceiver.register(this, new DetailActivityCallback(this));
    }

    @Override
    public void onPause() {
        // Both receivers go before super.onPause, the reverse of the order used in onResume.
        SyncReceiver.unregisterSync(this);
        SyncBroadcastReceiver.unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5001 is handled; results for any other request are ignored.
        if (requestCode != 5001) {
            return;
        }
        // The carousel asked for a capture: MainActivity opens the camera.
        if (resultCode == 500) {
            // The capture request and its data go up unchanged as this screen's own 500 result.
            setResult(500, data);
            finish();
            return;
        }
        // Any other result code, such as a cancel, may still leave changed rows, so the grid, menu
        // and add button are all refreshed.
        adapter.reload();
        updateMenuState();
        updateVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_tallario_mobile_plugins_main_menu_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        initOrder(orderId);
        // With orderInfo null or originals at 0, both items are disabled. Store-all also stays off
        // while a run is in progress.
        boolean hasPhotos = orderInfo != null && orderInfo.originals > 0;
        menu.findItem(R.id.menu_detail_store_all).setEnabled(hasPhotos && !uploadInProgress);
        menu.findItem(R.id.menu_detail_redo_cuts).setEnabled(hasPhotos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_detail_redo_cuts) {
            // Cancel only dismisses the dialog. OK hands the work to RedoCutsConfirmListener.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.detail_menu_redo_cuts)
                    .setMessage(R.string.detail_redo_cuts_desc)
                    .setNegativeButton(android.R.string.cancel, DismissDialogListener.INSTANCE)
                    .setPositiveButton(android.R.string.ok, new RedoCutsConfirmListener(this))
                    .show();
        } else if (id == R.id.menu_detail_store_all) {
            storeAll(item);
        } else {
            // Unhandled items go to the base class, and its answer is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Copies every original and cut result into Pictures off the UI thread, with the progress in
     * a snackbar; the menu item waits until it is done.
     */
    public void storeAll(MenuItem item) {
        // A second guard beside the disabled menu item: a run already in progress returns at once.
        if (uploadInProgress) {
            return;
        }
        uploadInProgress = true;
        // Fresh rows, so photos taken since the last read are included.
        initOrder(orderId);
        item.setEnabled(false);
        // mutate keeps the dimmed alpha, 128 of 255, off any other user of the same drawable.
        item.getIcon().mutate().setAlpha(128);
        final View root = rootView;
        final String label = getString(R.string.detail_store_all_progress);
        final Snackbar snackbar = Snackbar.make(root, label, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        // Only slots with an original are stored. RequestArrayFactory supplies the array type that
        // the cast needs.
        final OrderRecord[] records = (OrderRecord[]) RefStreams.of(photos)
                .filter(OrderRecord::hasOriginal).toArray(RequestArrayFactory.INSTANCE);
        // total is the sum of StatusCodeMapper over these records. done adds the same per-record
        // amount after each record, so done equals total when the loop ends.
        final int total = (Integer) RefStreams.of(records).map(StatusCodeMapper.INSTANCE)
                .reduce(0, IntegerSumReducer.INSTANCE);
        // File copies run on the shared AsyncTask pool, and every UI change goes back through
        // runOnUiThread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            int done = 0;
            int stored = 0;
            for (OrderRecord record : records) {
                // Each record adds the counts of two saves: the original with false and the synced
                // result with true.
                stored += PluginFileProvider.saveImage(this, record, OrderRecord::getOriginal, false)
                        + PluginFileProvider.saveImage(this, record, OrderRecord::getSyncedStatus, true);
                done += (Integer) StatusCodeMapper.INSTANCE.apply(record);
                // One progress update per record, posted in order on the UI thread.
                runOnUiThread(new DelayedSnackbarRunnable(root, label, done, total, snackbar, item));
            }
            // A stored sum of 0 gives the failure text. Any positive sum fills the count string.
            String message = stored > 0 ? getString(R.string.detail_decision_store_desc, stored)
                    : getString(R.string.detail_action_failed);
            // The activity and the menu item go to the final snackbar step, which is posted after
            // every progress update.
            runOnUiThread(new DelayedShowSnackbarRunnable(this, root, snackbar, message, item));
        });
    }

    /**
     * Looks up the four child views once per holder, so binding never searches the layout again.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final View cardView;
        public final ImageView imageView;
        public final AppCompatImageView stateImageView;
        public final ProgressBar progressBar;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_detail_card_view);
            imageView = itemView.findViewById(R.id.item_detail_image_view);
            stateImageView = itemView.findViewById(R.id.item_detail_state_image_view);
            progressBar = itemView.findViewById(R.id.item_detail_progress_bar);
        }
    }
}
