/*
 * Builds and binds the rows of the detail carousel, one row per order record, and carries out the
 * row actions. createHolder inflates a preview row; bindItem refreshes the item's state, resets
 * the shared views, then per state chooses the images, the main action stored in the holder's
 * decision and a list of secondary decisions. Those decisions call back into deleteRequest and
 * cancelRequest, which remove files and update storage. cancelRequest ends the activity through
 * sendResult on success, and deleteRequest ends it once the list is empty.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import java.util.ArrayList;

import app.globals.AppGlobals;
import app.plugin.PluginState;
import app.garnoria.ui.ReorderableAdapter;
import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.storage.MediaStoreFiles;
import app.timing.Decision;

public final class CarouselItemBinder implements ReorderableAdapter.Callbacks {
    /**
     * Used as the context for image loading, colours and toasts, and as the activity that receives
     * results and is finished.
     */
    public final AppCompatActivity activity;
    /**
     * When true, every state except SYNCING gets a delete decision at the front of its secondary
     * list.
     */
    public final boolean allowDelete;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.com_tallario_mobile_plugins_main_item_detail_image_preview, parent, false);
        return new DetailCarouselActivity.PreviewViewHolder(view);
    }

    @Override
    public void bindItem(ReorderableAdapter adapter, RecyclerView.ViewHolder holder, final ReorderableAdapter.OrderItem orderItem, int position) {
        final DetailCarouselActivity.PreviewViewHolder previewHolder = (DetailCarouselActivity.PreviewViewHolder) holder;
        // Refreshed first so that the switch below reads the record's current stage, not the one
        // from the last bind.
        orderItem.refreshState();
        OrderRecord request = orderItem.item;
        // A row without a record is hidden and nothing else in the holder is touched.
        if (request == null) {
            previewHolder.rootView.setVisibility(View.GONE);
            return;
        }
        previewHolder.orientationIcon.setImageResource(request.orientationType.getIconResId());
        // Padded icons get 4dp converted to pixels on every side, e.g. 8 px at density 2.0; other
        // icons get 0.
        int iconPadding = request.orientationType.hasPaddedIcon() ? (int) (4F * PluginState.getPluginResources().getDisplayMetrics().density) : 0;
        previewHolder.orientationIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        previewHolder.orientationText.setText(request.resolveName());
        // Holders are recycled, so the state box, progress box and touch listener left by an
        // earlier row are cleared here, and each case below turns back on only what it needs.
        previewHolder.stateContainer.setVisibility(View.GONE);
        previewHolder.progressContainer.setVisibility(View.GONE);
        previewHolder.actionButton.setUpDownTouchListener(null);
        // The horizontal layout manager is set once per holder; later binds keep it and only swap
        // the adapter.
        if (previewHolder.decisionsList.getLayoutManager() == null) {
            LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            previewHolder.decisionsList.setLayoutManager(llm);
        }
        // The state draws its own icon and progress bar; the progress box is shown only when that
        // left the bar visible.
        orderItem.state.applyTo(previewHolder.stateIcon, previewHolder.progressBar);
        if (previewHolder.progressBar.getVisibility() == View.VISIBLE) {
            previewHolder.progressContainer.setVisibility(View.VISIBLE);
        }
        // Each case sets decision (the main button's job, or null to hide the button) and builds a
        // new list of secondary decisions; an empty list sets a null adapter, which clears the
        // previous row's buttons.
        switch (orderItem.state) {
            case ORDER: {
                // no photo yet: the action button opens the camera
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    previewHolder.zoomImage.setVisibility(View.GONE);
                    // With no photo yet, the preview shows the orientation icon scaled to fit
                    // inside instead of a loaded image.
                    previewHolder.previewImage.setImageResource(orderItem.item.orientationType.getIconResId());
                    previewHolder.previewImage.setVisibility(View.VISIBLE);
                    previewHolder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    previewHolder.titleText.setVisibility(View.GONE);
                    previewHolder.decision = new Decision(R.drawable.ic_decision_camera, R.color.colorPrimary, R.string.detail_decision_capture_title, new CaptureAction(this, localRequest, position), false, false, null);
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    if (allowDelete) {
                        // The lambda keeps the record and the position this bind was given, so a
                        // delete acts on the row as it was when bound.
                        fileDecisions.add(AppDataAccess.createDeleteDecision(() -> deleteRequest(adapter, localRequest, position)));
                    }
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
            case ORIGINAL: {
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    previewHolder.zoomImage.setVisibility(View.GONE);
                    // The updatedAt signature makes Glide treat a changed record as a new image
                    // instead of reusing its cached bitmap for the same URI.
                    Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).into(previewHolder.previewImage);
                    previewHolder.previewImage.setVisibility(View.VISIBLE);
                    previewHolder.titleText.setVisibility(View.VISIBLE);
                    // ORIGINAL, READY and SYNCING have no main action, so the button is hidden
                    // after the switch.
                    previewHolder.decision = null;
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    if (allowDelete) {
                        fileDecisions.add(AppDataAccess.createDeleteDecision(() -> deleteRequest(adapter, localRequest, position)));
                    }
                    // Start over is added after delete, so with deletion allowed the list reads
                    // delete, then start over.
                    fileDecisions.add(AppDataAccess.createStartOverDecision(() -> cancelRequest(adapter, localRequest, position)));
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
            case READY: {
                // photo is ready
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    previewHolder.zoomImage.setVisibility(View.GONE);
                    // READY and SYNCING crop the original to fill the preview; ORIGINAL loads it
                    // with no transform.
                    Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).centerCrop().into(previewHolder.previewImage);
                    previewHolder.previewImage.setVisibility(View.VISIBLE);
                    previewHolder.titleText.setVisibility(View.VISIBLE);
                    previewHolder.stateContainer.setVisibility(View.VISIBLE);
                    previewHolder.stateText.setText(R.string.detail_state_ready_info);
                    previewHolder.decision = null;
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    if (allowDelete) {
                        fileDecisions.add(AppDataAccess.createDeleteDecision(() -> deleteRequest(adapter, localRequest, position)));
                    }
                    fileDecisions.add(AppDataAccess.createStartOverDecision(() -> cancelRequest(adapter, localRequest, position)));
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
            case SYNCING: {
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    previewHolder.zoomImage.setVisibility(View.GONE);
                    Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).centerCrop().into(previewHolder.previewImage);
                    previewHolder.previewImage.setVisibility(View.VISIBLE);
                    previewHolder.titleText.setVisibility(View.VISIBLE);
                    previewHolder.decision = null;
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    // SYNCING offers no secondary actions: the list is always empty, so the
                    // adapter is set to null.
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
            case DONE: {
                // done: the result can be compared, shared and stored
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    // A result is comparable only when a cut was requested and
                    // isSyncedNotUploadOnly holds; a record with cutType NONE always gets the
                    // plain preview below.
                    boolean isComparable = localRequest.cutType != CutType.NONE && localRequest.isSyncedNotUploadOnly();
                    if (isComparable) {
                        // The synced result goes into zoomImage and stays visible, while the
                        // original is loaded into previewImage but kept hidden until the button is
                        // held.
                        Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getSyncedStatus())).signature(new ObjectKey(localRequest.updatedAt)).centerCrop().into(previewHolder.zoomImage);
                        previewHolder.zoomImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).fitCenter().into(previewHolder.previewImage);
                        previewHolder.previewImage.setVisibility(View.GONE);
                        previewHolder.titleText.setVisibility(View.GONE);
                        // The compare decision carries no job; the comparison comes from the
                        // up/down listener installed next, and its colour is the tint that
                        // listener restores on release.
                        previewHolder.decision = new Decision(R.drawable.ic_decision_compare, R.color.colorPositive, R.string.detail_decision_compare_title, null, false, true, null);
                        previewHolder.actionButton.setUpDownTouchListener(new UpDownToggleListener(previewHolder, activity));
                    } else {
                        previewHolder.rootView.setVisibility(View.VISIBLE);
                        previewHolder.zoomImage.setVisibility(View.GONE);
                        Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).fitCenter().into(previewHolder.previewImage);
                        previewHolder.previewImage.setVisibility(View.VISIBLE);
                        previewHolder.titleText.setVisibility(View.VISIBLE);
                        previewHolder.decision = null;
                    }
                    previewHolder.stateContainer.setVisibility(View.VISIBLE);
                    previewHolder.stateText.setText(R.string.detail_state_done_info);
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    if (allowDelete) {
                        fileDecisions.add(AppDataAccess.createDeleteDecision(() -> deleteRequest(adapter, localRequest, position)));
                    }
                    fileDecisions.add(AppDataAccess.createStartOverDecision(() -> cancelRequest(adapter, localRequest, position)));
                    // Share and store come last, so a DONE row lists delete (if allowed), start
                    // over, share and store.
                    fileDecisions.add(new Decision(R.drawable.ic_decision_share, R.color.colorPrimary, R.string.detail_decision_share_title, new ShareAction(this, localRequest), false, false, null));
                    fileDecisions.add(new Decision(R.drawable.ic_decision_store, R.color.colorPrimary, R.string.detail_decision_store_title, new StoreJobListener(this, localRequest), false, false, null));
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
            case ERROR: {
                // failed: the action button retries
                final OrderRecord localRequest = orderItem.item;
                if (localRequest == null) {
                    previewHolder.rootView.setVisibility(View.GONE);
                } else {
                    previewHolder.rootView.setVisibility(View.VISIBLE);
                    previewHolder.zoomImage.setVisibility(View.GONE);
                    Glide.with(activity).load(PluginFileProvider.resolveUri(activity, localRequest.getOriginal())).signature(new ObjectKey(localRequest.updatedAt)).fitCenter().into(previewHolder.previewImage);
                    previewHolder.previewImage.setVisibility(View.VISIBLE);
                    previewHolder.titleText.setVisibility(View.VISIBLE);
                    previewHolder.stateContainer.setVisibility(View.VISIBLE);
                    previewHolder.stateText.setText(R.string.detail_state_error_info);
                    // Retry is the main action here; it is built with the adapter and position as
                    // well as the record.
                    previewHolder.decision = new Decision(R.drawable.ic_decision_refresh, R.color.colorNegative, R.string.detail_decision_retry_title, new RetrySyncCallback(this, adapter, localRequest, position), false, false, null);
                    ArrayList<Decision> fileDecisions = new ArrayList<>();
                    if (allowDelete) {
                        fileDecisions.add(AppDataAccess.createDeleteDecision(() -> deleteRequest(adapter, localRequest, position)));
                    }
                    fileDecisions.add(AppDataAccess.createStartOverDecision(() -> cancelRequest(adapter, localRequest, position)));
                    previewHolder.decisionsList.setAdapter(fileDecisions.size() > 0 ? DetailCarouselActivity.DecisionViewHolder.createAdapter(activity, adapter.isActive(), fileDecisions) : null);
                }
                break;
            }
        }
        // The button is set up only after the switch has chosen a decision; a null decision hides
        // it and drops the old click listener, so a recycled holder cannot run the previous row's
        // job.
        if (previewHolder.decision != null) {
            if (previewHolder.rootView.getContext() == null || previewHolder.decision == null) {
                return;
            }
            // ActionClickListener reads holder.decision at click time, so the listener needs no
            // rebuilding when only the decision changes.
            previewHolder.actionButton.setOnClickListener(new ActionClickListener(previewHolder));
            // The job's fields are used as resource ids: titleId as the label string,
            // iconId as the icon drawable and colorId as the tint colour.
            previewHolder.actionButton.setText(previewHolder.decision.titleId);
            // If the drawable cannot be loaded, the button is left without an icon and the bind
            // goes on.
            try {
                Drawable imageDrawable = AppGlobals.appContext.getDrawable(previewHolder.decision.iconId);
                previewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
            } catch (Exception ex) {
                //skip
            }
            int colorIdentifier = ContextCompat.getColor(activity, previewHolder.decision.colorId);
            previewHolder.actionButton.setBackgroundTintList(ColorStateList.valueOf(colorIdentifier));
            previewHolder.actionButton.setVisibility(View.VISIBLE);
        } else {
            previewHolder.actionButton.setVisibility(View.GONE);
            previewHolder.actionButton.setOnClickListener(null);
        }
    }

    /**
     * Returns the record's orderId and position to the caller under result code 500, then closes
     * the carousel.
     */
    public final void sendResult(OrderRecord request) {
        Intent result = new Intent();
        result.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", request.orderId);
        result.putExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", request.position);
        activity.setResult(500, result);
        activity.finish();
    }

    /**
     * The synced file and the original are deleted before the stored record; only a successful
     * record delete updates the list.
     */
    public final void deleteRequest(ReorderableAdapter adapter, OrderRecord request, int position) {
        if (request.hasSyncedStatus()) {
            MediaStoreFiles.deleteFile(request.getSyncedStatus());
        }
        if (request.hasOriginal()) {
            MediaStoreFiles.deleteFile(request.getOriginal());
        }
        if (AppDataAccess.deleteOrientation(request)) {
            // The removal is announced first, then the adapter reloads its items; when none remain
            // the carousel closes as cancelled.
            adapter.notifyItemRemoved(position);
            adapter.reload();
            if (adapter.getItemCount() <= 0) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        } else {
            Toast.makeText(activity, R.string.detail_action_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starting over deletes both files and clears both references, then saves the record; a
     * successful save hands it back through sendResult, which finishes the activity.
     */
    public final void cancelRequest(ReorderableAdapter adapter, OrderRecord request, int position) {
        if (request.hasSyncedStatus()) {
            MediaStoreFiles.deleteFile(request.getSyncedStatus());
        }
        if (request.hasOriginal()) {
            MediaStoreFiles.deleteFile(request.getOriginal());
        }
        request.syncedStatus = null;
        request.original = null;
        if (AppDataAccess.updateOrientation(request)) {
            sendResult(request);
        } else {
            // A failed save rebinds the row so it shows the record's stored state, and a toast
            // reports the failure.
            adapter.notifyItemChanged(position);
            Toast.makeText(activity, R.string.detail_action_failed, Toast.LENGTH_LONG).show();
        }
    }

    public CarouselItemBinder(AppCompatActivity activity, boolean allowDelete) {
        this.activity = activity;
        this.allowDelete = allowDelete;
    }
}
