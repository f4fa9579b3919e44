/*
 * Shows one order's photos in a full-screen pager that opens at a chosen slot. onCreate reads the
 * order id, the start slot and the last known upload from the launching intent, then wires the
 * close button. It posts the pager setup to the preview view, so the adapter field stays null
 * until that runnable runs. While the screen is resumed, two sync receivers feed upload state and
 * selection changes back through callbacks, which end in applySyncUpdate. The nested holders cache
 * one page's views and build the list of decision buttons on a page.
 */
package com.tallario.mobile.plugins.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.tallario.app.R;
import com.tallario.mobile.plugins.main.views.ExtendedAppCompatButton;

import java.util.List;

import app.detail.CarouselCloseListener;
import app.detail.CarouselSelectionCallback;
import app.detail.CarouselSetupRunnable;
import app.detail.CarouselStateCallback;
import app.detail.DecisionListAdapter;
import app.garnoria.ui.ReorderableAdapter;
import com.tallario.app.activities.BaseActivity;
import app.plugin.sync.SyncReceiver;
import app.sync.SyncBroadcastReceiver;
import app.timing.Decision;
import plugin.order.list.adapter.DelegateAdapter;

/**
 * Full-screen pager over an order's photos, opened from the detail screen at one slot.
 */
public class DetailCarouselActivity extends BaseActivity {

    /**
     * Start slot used when the launching intent carries no start position.
     */
    public static int DEFAULT_POSITION = 0;

    /**
     * Null when the intent has no order id extra, since getStringExtra returns null for a missing
     * key.
     */
    public String orderId;
    public int startPosition;
    /**
     * The upload the detail screen last heard of, so the carousel opens with the same highlight.
     */
    public String lastSyncId;
    /**
     * Stays -1 when the intent carries no position, meaning no upload slot is known yet.
     */
    public int lastSyncPosition;
    /**
     * Set by CarouselSetupRunnable once the pager exists.
     */
    public ReorderableAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tallario_mobile_plugins_main_activity_detail_carousel);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("EXTRA_ORDER_ID");
        startPosition = intent.getIntExtra("EXTRA_START_POSITION", DEFAULT_POSITION);
        lastSyncId = intent.getStringExtra("EXTRA_LAST_SYNC_ID");
        // The key must match the sender's key character for character, or the fallback of -1 is
        // used.
        lastSyncPosition = intent.getIntExtra("EXTRA_LAST_SYNC_POSITOIN", -1);
        findViewById(R.id.activity_detail_carousel_image_button_close)
                .setOnClickListener(new CarouselCloseListener(this));
        // View.post queues the setup on the main thread to run after onCreate returns, so the
        // layout exists by then; until it runs, adapter is null.
        findViewById(R.id.activity_detail_carousel_list_decision_view_pager_image_preview)
                .post(new CarouselSetupRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means sync callbacks only reach this
        // screen while it is in the foreground, and each resume pairs with exactly one pause.
        SyncReceiver.registerSync(this, new CarouselStateCallback(this));
        SyncBroadcastReceiver.register(this, new CarouselSelectionCallback(this));
    }

    @Override
    public void onPause() {
        // The receivers are removed before the base class pauses, so no callback reaches the
        // activity once it is paused.
        SyncReceiver.unregisterSync(this);
        SyncBroadcastReceiver.unregister(this);
        super.onPause();
    }

    /**
     * Highlights the slot being uploaded; before the pager exists there is nothing to update.
     */
    public void applySyncUpdate(String requestId, int position) {
        // An update that arrives between onResume and the setup runnable is dropped, not replayed
        // later.
        if (adapter != null) {
            adapter.updateSelection(requestId, position);
        }
    }

    /**
     * Looks up every view of one pager page once, at construction, so binding a page needs no
     * further findViewById calls; a view absent from the page layout leaves its field null.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView orientationIcon;
        public final TextView orientationText;
        public final View stateContainer;
        public final View progressContainer;
        public final ExtendedAppCompatButton actionButton;
        public final RecyclerView decisionsList;
        public final AppCompatImageView stateIcon;
        public final ProgressBar progressBar;
        public final ZoomageView zoomImage;
        public final ImageView previewImage;
        public final View titleText;
        public final TextView stateText;
        /**
         * The page's main action; null when the page has none.
         */
        public Decision decision;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            orientationIcon = itemView.findViewById(R.id.item_preview_orientation_icon);
            orientationText = itemView.findViewById(R.id.item_preview_orientation_text);
            stateContainer = itemView.findViewById(R.id.item_preview_state_container);
            progressContainer = itemView.findViewById(R.id.item_preview_progress_container);
            actionButton = itemView.findViewById(R.id.item_preview_action_button);
            decisionsList = itemView.findViewById(R.id.item_preview_decisions_list);
            stateIcon = itemView.findViewById(R.id.item_preview_state_icon);
            progressBar = itemView.findViewById(R.id.item_preview_progress_bar);
            zoomImage = itemView.findViewById(R.id.item_preview_zoom_image);
            previewImage = itemView.findViewById(R.id.item_preview_image);
            titleText = itemView.findViewById(R.id.item_preview_title);
            stateText = itemView.findViewById(R.id.item_preview_state_text);
        }
    }

    /**
     * Holds the single button of one row in a page's decision list.
     */
    public static class DecisionViewHolder extends RecyclerView.ViewHolder {
        public final Button decisionButton;

        public DecisionViewHolder(View itemView) {
            super(itemView);
            decisionButton = itemView.findViewById(R.id.item_detail_list_decision_button);
        }

        /**
         * One button per decision; allowDecision is true while the order is syncing, which holds
         * back the decisions that must wait for it.
         */
        public static RecyclerView.Adapter createAdapter(AppCompatActivity activity, boolean allowDecision,
                                                         List<Decision> jobs) {
            // The decision adapter is wrapped in DelegateAdapter, and its arguments go in a
            // different order from this method's: jobs, then allowDecision, then activity.
            return new DelegateAdapter(new DecisionListAdapter(jobs, allowDecision, activity));
        }
    }
}
