/*
 * Shows a paged vertical list of orientation records for one request next to a camera view, and
 * captures one confirmed photo per selected orientation. launch starts the activity for a result,
 * passing the request id and a position. onCreate loads the records, builds the list with
 * LinearLayoutPagerManager and a snap helper, and configures the camera; CameraDataLoader
 * continues once the camera is initialized. A capture runs from the shutter (triggerCapture) or
 * the hardware keys (onKeyDown), through captureImage and onCaptured, into CaptureConfirmDialog,
 * and ends in handleCaptureResult. That method either moves the selection through bindSelection or
 * finishes the activity. The selection state lives in the adapter's selectedPosition and in
 * selectedOrientation, and the finishRequested flag lets only one shutter capture run at a time.
 */
package com.tallario.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.app.views.LockClickView;
import com.tallario.mobile.essentials.views.TallaRioCameraView;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.remote.enums.SensorSensibility;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

import androidx.recyclerview.widget.SnapHelper;

import app.handlers.SmartCameraAccess;
import app.handlers.FlashModeToggleListener;
import app.handlers.HideViewRunnable;
import app.handlers.CameraDataLoader;
import app.handlers.BackPressClickListener;
import app.handlers.PluginFileRunnable;
import app.handlers.OrientationIconAdapter;
import app.handlers.ResetFlagRunnable;
import app.recycler.snap.LinearPageSnapHelper;
import app.camera.confirm.CaptureConfirmDialog;
import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import plugin.order.list.adapter.DelegateAdapter;
import app.order.dao.OrientationDaoImpl;
import app.guideline.model.OrderRecord;
import app.prefs.NoOpListenerHolder;
import app.prefs.SensorConfigStore;
import app.prefs.TokenState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity for orientation capture of a request.
 * Uses TallaRioCameraView for camera + auto-capture and supports flash toggle.
 */
public class SmartCameraActivity extends BaseActivity implements TallaRioCameraView.CaptureEventHandler, CaptureConfirmDialog.ConfirmCallback {

    /**
     * triggerCapture sets this with compareAndSet, and handleCaptureResult posts ResetFlagRunnable
     * when a capture ends. The volume-up and camera keys bypass this flag and check
     * cameraView.recording instead.
     */
    public final AtomicBoolean finishRequested = new AtomicBoolean(false);

    public TallaRioCameraView cameraView;
    public LockClickView shutterButton;
    public AppCompatImageView flashButton;
    public View toastView;
    public AppCompatImageView toastIcon;
    public AppCompatTextView toastText;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity. It
     * schedules both the toast hide and the flag reset.
     */
    public final Handler handler = new Handler();
    /**
     * There is a single shared instance, so removeCallbacks in bindSelection can cancel a pending
     * hide before scheduling a new one.
     */
    public final Runnable hideToastTask = new HideViewRunnable(this);

    /**
     * Forces every child's size along the scroll axis to an equal share of the list's length, so
     * exactly itemsPerPage rows fill one page.
     */
    public static class LinearLayoutPagerManager extends LinearLayoutManager {
        /**
         * Used as the divisor in computeItemSize and as the width of the scroll window in
         * bindSelection; onCreate passes 5.
         */
        public int itemsPerPage;

        public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, int itemsPerPage) {
            super(context, orientation, reverseLayout);
            this.itemsPerPage = itemsPerPage;
        }

        /**
         * Calculates view item size based on max available length and items per page.
         * The view item size depends on it's orientation.
         *
         * @return the desired item size
         */
        public final int computeItemSize() {
            float size;
            int itemSize;

            // Example: a vertical list 1003 px high with 5 per page gives 200.6, which rounds to
            // 201. Width is used for horizontal lists and height for vertical ones.
            size = (float) (getOrientation() == HORIZONTAL ? getWidth() : getHeight()) / this.itemsPerPage;
            itemSize = Math.round(size);

            return itemSize;
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
            int mainLength;
            // RecyclerView rebinds a child's params through generateLayoutParams when this returns
            // false. A row whose main length no longer matches the item size, for example after
            // the list is resized, therefore gets resized too.
            mainLength = (getOrientation() == LinearLayoutManager.HORIZONTAL) ? layoutParams.width : layoutParams.height;

            return layoutParams != null && mainLength == this.computeItemSize();
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            RecyclerView.LayoutParams layoutParams;

            // Both axes start as WRAP_CONTENT, and only the scroll axis is then fixed to the item
            // size.
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                layoutParams.width = this.computeItemSize();
            } else {
                layoutParams.height = this.computeItemSize();
            }

            return layoutParams;
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
            RecyclerView.LayoutParams settings;

            // The superclass copies the incoming params, so only the scroll-axis size is replaced
            // and the other values are kept.
            settings = super.generateLayoutParams(layoutParams);
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                settings.width = this.computeItemSize();
            } else {
                settings.height = this.computeItemSize();
            }

            return settings;
        }
    }

    /**
     * Holds the views of one list row. The static bindSelection moves the selection, scrolls the
     * list and retargets the camera.
     */
    public static class OrientationViewHolder extends RecyclerView.ViewHolder {

        public static final int initialPosition = 0;

        public final View itemRoot;
        public final View container;
        public final AppCompatImageView icon;
        public final AppCompatImageView checkMark;

        public OrientationViewHolder(final View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.container = itemView.findViewById(R.id.item_orientation_container);
            this.icon = itemView.findViewById(R.id.item_orientation_iv_icon);
            this.checkMark = itemView.findViewById(R.id.item_orientation_iv_check);
        }

        public static void bindSelection(
                final ActivityAccess accessor,
                final RecyclerView recyclerView,
                final SnapHelper pagerSnapHelper,
                final DelegateAdapter<OrientationViewHolder> delegateAdapter,
                final List<OrderRecord> orientations,
                int newSelectedIndex) {

            int prevSelectedPosition;

            // A null adapter makes the whole call a no-op. An index at or past the list size
            // becomes -1, meaning no selection.
            if (delegateAdapter != null) {
                prevSelectedPosition = delegateAdapter.selectedPosition;
                if (newSelectedIndex >= orientations.size()) {
                    newSelectedIndex = -1;
                }

                // Both the new row and the previous row are re-bound so each redraws for the
                // changed selection.
                delegateAdapter.notifyItemChanged(newSelectedIndex);
                delegateAdapter.notifyItemChanged(prevSelectedPosition);
                // The stored selection is updated only after both positions have been passed to
                // notifyItemChanged().
                delegateAdapter.selectedPosition = newSelectedIndex;

                if (recyclerView != null && pagerSnapHelper != null) {
                    LinearLayoutPagerManager linearLayoutManager;

                    // Assumes the list uses a LinearLayoutPagerManager, as onCreate sets; any
                    // other manager type throws ClassCastException here.
                    linearLayoutManager = (LinearLayoutPagerManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int maxCount;
                        int position;
                        int snapPosition;
                        int start;
                        int end;

                        maxCount = orientations.size();
                        // Despite its name, this holds the page size (the window width), not an
                        // item index.
                        position = linearLayoutManager.itemsPerPage;

                        snapPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // A negative result (no item fully visible) is replaced by itemsPerPage.
                        snapPosition = (snapPosition >= 0) ? snapPosition : position;

                        // The term (position - (position/2)*2) is 1 for an odd page size and 0 for
                        // an even one. With 5 per page and index 7 in 20 items, half is 2, so
                        // start = 7-2+0 = 5 and end = 9, a window centered on 7. With 4 per page,
                        // start = 7-2+1 = 6 and end = 9. Both ends are clamped to the list bounds.
                        start = Math.max((newSelectedIndex - (position / 2)) + (1 - Math.abs(position - ((position / 2) * 2))), 0);
                        end = Math.min(newSelectedIndex + (position / 2), maxCount - 1);

                        // scrollToPosition moves only as far as needed to show the target. If the
                        // last fully visible row is 4 and the window is 5..9, it scrolls down to
                        // 9. If the last fully visible row is 12, it scrolls up to 5.
                        linearLayoutManager.scrollToPosition((snapPosition <= end) ? end : start);
                    }
                }

                // The accessor must be a SmartCameraAccess; any other ActivityAccess throws
                // ClassCastException here.
                SmartCameraAccess listener = (SmartCameraAccess) accessor;
                SmartCameraActivity activity = listener.activity;
                // A negative index clears selectedOrientation, so a later capture fails in
                // onCaptured with an error toast.
                activity.selectedOrientation = newSelectedIndex < 0 ? null : orientations.get(newSelectedIndex);
                if (activity.cameraView != null && activity.selectedOrientation != null) {
                    OrientationType orientationType = activity.selectedOrientation.orientationType;
                    // The NONE type shows no hint toast, but the camera desire is still updated
                    // below.
                    if (orientationType != OrientationType.NONE) {
                        AppCompatImageView toastIcon;
                        AppCompatTextView toastText;
                        if (activity.toastView != null &&
                                (toastIcon = activity.toastIcon) != null &&
                                (toastText = activity.toastText) != null) {
                            toastIcon.setImageResource(orientationType.getIconResId());
                            toastText.setText(activity.selectedOrientation.resolveName());
                            activity.toastView.setVisibility(View.VISIBLE);
                        }
                        // The 2000 ms hide timer restarts on each selection, so the toast stays
                        // visible until 2 s after the last change.
                        activity.handler.removeCallbacks(activity.hideToastTask);
                        activity.handler.postDelayed(activity.hideToastTask, 2000);
                    }
                    // Retargets the camera view to the desire produced by the selected type's
                    // toDesire.
                    activity.cameraView.setDesire(activity.selectedOrientation.orientationType.toDesire(activity));
                }
            }
        }
    }

    /**
     * Read once when the activity is constructed. applyFlashMode and updateFlashIcon both treat
     * any stored value other than 1 or 2 as 0.
     */
    public int flashMode = Prefs.getInt("PREF_USER_CAMERA_SETTINGS_FLASH_MODE", 0); // 0=auto,1=on,2=off
    /**
     * The confirm dialog currently shown, if any. handleCaptureResult nulls it so the dialog's
     * cancel listener can tell the capture has already ended.
     */
    public CaptureConfirmDialog cameraHelper;

    public String requestId;

    /**
     * Records whether the current capture came from a ghost-covered lock click; it is handed to
     * CaptureConfirmDialog.
     */
    public boolean autoCapture = false;

    /**
     * Filled once in onCreate. The same list object is shared with the adapter and with
     * bindSelection, which index into it; handleCaptureResult uses a record's position field as
     * that index.
     */
    public final List<OrderRecord> orientations = new ArrayList<>();

    public DelegateAdapter<OrientationViewHolder> adapter;

    public RecyclerView orientationList;
    public SnapHelper snapHelper;
    public OrderRecord selectedOrientation;
    /**
     * Passed to the adapter and to bindSelection, which casts it back to SmartCameraAccess to
     * reach this activity.
     */
    public final ActivityAccess activityAccess = new SmartCameraAccess(this);

    /**
     * Marker type with no methods; the only implementation used here is SmartCameraAccess.
     */
    public interface ActivityAccess {
    }

    /** The shutter's listener: LockClickListener and LockLongClickListener reach the activity through its activity field. */
    public static final class LockListener implements LockClickView.LockClickListener {
        public final SmartCameraActivity activity;

        public LockListener(SmartCameraActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * coveredByGhost is forwarded to triggerCapture and becomes autoCapture for this capture.
     */
    public static void onLockClick(SmartCameraActivity activity, boolean coveredByGhost) {
        triggerCapture(activity, coveredByGhost);
    }

    public static void triggerCapture(SmartCameraActivity activity, boolean coveredByGhost) {
        // One capture at a time: while the flag is true, later calls (manual or ghost-covered)
        // do nothing, until ResetFlagRunnable clears it when the capture ends.
        if (activity.finishRequested.compareAndSet(false, true)) {
            // Set before captureImage so that onCaptured and the confirm dialog see the mode of
            // this capture.
            activity.autoCapture = coveredByGhost;
            if (activity.cameraView != null) {
                activity.cameraView.getCameraView().captureImage(true);
            }
        }
    }

    /**
     * Uses request code 5005. onCreate reads both extras back, and the result intent returns the
     * request id.
     */
    public static void launch(TaskExecutor context, String orderId, int position) {
        Intent intent;

        intent = new Intent(context, SmartCameraActivity.class);
        intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", orderId);
        intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", position);
        context.startActivityForResult(intent, 5005);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Every normal finish reports RESULT_OK with the request id, including when
     * handleCaptureResult finds no next record.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", requestId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Calls super.finish() directly so the override above does not replace RESULT_CANCELED with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", requestId);
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_camera);

        Intent intent;
        int initialOrderPosition;

        intent = this.getIntent();

        // A missing intent or extra gives a null id and cancels the activity. The position
        // defaults to -1 and is handed to CameraDataLoader.
        requestId = (intent == null) ? null : intent.getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID");
        initialOrderPosition = (intent == null) ? -1 : intent.getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", -1);
        if (requestId == null) {
            setResult(RESULT_CANCELED);
            // super.finish() is used, as in the later view check, so the canceled result is kept.
            super.finish();
            return;
        }

        OrderRecord[] dbOrientations;
        // A null array leaves the list empty.
        dbOrientations = AppDataAccess.getOrientations(this.requestId);
        if (dbOrientations != null)
            orientations.addAll(Arrays.asList(dbOrientations));

        LinearLayoutPagerManager manager;
        // A vertical, non-reversed list with five rows per page.
        manager = new LinearLayoutPagerManager(this, LinearLayoutManager.VERTICAL, false, 5);

        orientationList = findViewById(R.id.smart_camera_orientation_list_recycler_view);
        orientationList.setLayoutManager(manager);
        LinearPageSnapHelper orientationSnapHelper = new LinearPageSnapHelper();
        snapHelper = orientationSnapHelper;
        orientationSnapHelper.attachToRecyclerView(orientationList);

        adapter = new DelegateAdapter<>(new OrientationIconAdapter(orientations, activityAccess, orientationList, snapHelper));
        orientationList.setAdapter(adapter);

        AppCompatImageButton backButton;

        backButton = findViewById(R.id.smart_camera_orientation_list_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new BackPressClickListener(this));
        }

        // Any exception while configuring the camera is swallowed. If the camera view itself is
        // missing, the view check below cancels the activity.
        try {
            // Bind views
            cameraView = findViewById(R.id.smart_camera_tallario_camera_view);

            float pitchTolerance;
            // The value stays -1 when there is no token or when reading the preference throws
            // NullPointerException.
            pitchTolerance = -1;
            if (TokenState.hasToken()) {
                try {
                    pitchTolerance = Prefs.preferences.getFloat("PREF_USER_CONFIG_PITCH_TOLERANCE_IN_DEGREES", -1);
                } catch (NullPointerException ignored) {
                }
            }
            cameraView.setPitchToleranceInDegrees(pitchTolerance);

            SensorSensibility sensorSensibility;
            // Without a token the default sensibility is used. With a token, the stored int is
            // mapped through fromInt, with the default's int as the fallback.
            sensorSensibility = (!TokenState.hasToken()) ? SensorConfigStore.DEFAULT_SENSIBILITY :
                    SensorSensibility.fromInt(Prefs.getInt("PREF_USER_CONFIG_SENSOR_SENSIBILITY", SensorConfigStore.DEFAULT_SENSIBILITY.toInt()));
            cameraView.setSensorSensibility(sensorSensibility.toInt());
            cameraView.setGhostInversionStateHandler(NoOpListenerHolder.noOpListener);
            cameraView.applyConfiguration();

            // Register for capture events
            cameraView.captureHandler = this;
            cameraView.getCameraView().startCapture(cameraView, 6.0F);

            cameraView.loadModel();
        } catch (Exception ignore) {
        }

        shutterButton = findViewById(R.id.smart_camera_controls_shutter);
        flashButton = findViewById(R.id.smart_camera_controls_flash);
        // Called right after the button lookup; it returns early if the button is missing.
        updateFlashIcon();

        // Direction hint toast
        toastView = findViewById(R.id.smart_camera_toast);
        toastIcon = findViewById(R.id.smart_camera_toast_icon);
        toastText = findViewById(R.id.smart_camera_toast_text);
        if (toastView != null) {
            // Hidden at start; bindSelection shows it on each selection of a type other than NONE.
            toastView.setVisibility(View.GONE);
        }

        // Without any one of these views the screen cannot work, so the activity cancels.
        if (adapter == null || orientationList == null || cameraView == null || shutterButton == null || flashButton == null) {
            setResult(RESULT_CANCELED);
            super.finish();
            return;
        }

        // Hook shutter to capture using SDK API
        cameraView.setOnShutterStateChangeListener(shutterButton);
        flashButton.setOnClickListener(new FlashModeToggleListener(this));

        // Apply saved flash mode to live preview
        applyFlashMode(this.flashMode);

        shutterButton.setForceClickDisabled(Prefs.getBoolean("PREF_USER_CONFIG_OVERRIDE_DISABLED", false));
        shutterButton.setLockClickListener(new LockListener(this));

        // Continue once the camera view is initialized
        cameraView.setOnInitializedListener(new CameraDataLoader(this, initialOrderPosition));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (cameraView != null) {
            boolean capturing;
            // Reads recording while holding the camera's captureLock, so the check is consistent
            // with the capture path.
            synchronized (cameraView.getCameraView().captureLock) {
                capturing = cameraView.recording;
            }
            // Volume-up and camera keys act as shutter
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA)) {
                if (!capturing) {
                    cameraView.getCameraView().captureImage(true);
                }
                // The key is consumed even while a capture is running. These keys call
                // captureImage directly, leaving finishRequested and autoCapture unchanged.
                handled = true;
            }
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            // Tracking stops before the activity pauses; onResume restarts it 500 ms later through
            // the view's queue.
            cameraView.pauseTracking();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.postDelayed(() -> cameraView.resumeTracking(), 500);
        }
    }

    // Capture events
    @Override
    public void onCaptured(Bitmap capturedImage, Exception capturedException, Map<String, String> manipulateExifData) {
        // A failed capture ends here; a photo waits in the confirm dialog, which ends it through
        // handleCaptureResult.
        if (capturedImage == null || capturedException != null || selectedOrientation == null) {
            handleCaptureResult(false, null);
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
            return;
        }
        // Tracking stays paused while the dialog is open; handleCaptureResult resumes it.
        cameraView.pauseTracking();
        cameraHelper = new CaptureConfirmDialog(this, capturedImage, selectedOrientation, manipulateExifData, autoCapture, this);
        // Back cancels the dialog and ends the capture as its Cancel button does.
        cameraHelper.setOnCancelListener(dialog -> {
            // The identity check stops a cancel from ending a capture twice. That could happen
            // after the dialog has already ended it, or when the cancel comes from an earlier
            // dialog.
            if (cameraHelper == dialog) handleCaptureResult(false, null);
        });
        cameraHelper.show();
    }

    /**
     * The single end point for failure, cancel and confirm. It resumes tracking and re-arms the
     * shutter first. Only on success does it look up the next record, selecting it or finishing
     * with RESULT_OK.
     */
    public void handleCaptureResult(boolean success, OrderRecord record) {
        // The dialog's cancel listener, which runs later, then finds the capture ended.
        cameraHelper = null;
        if (cameraView != null) {
            cameraView.resumeTracking();
        }
        // The capture has ended, so the shutter may capture again.
        handler.post(new ResetFlagRunnable(this));
        if (!success) {
            return;
        }
        // The record parameter is not consulted; the next record is located from
        // selectedOrientation.
        if (adapter == null || this.selectedOrientation == null) {
            return;
        }

        String requestId;
        int initialPosition;
        OrderRecord selectedItem;

        // This local shadows the requestId field and uses the selected record's orderId.
        requestId = this.selectedOrientation.orderId;
        initialPosition = this.selectedOrientation.position;
        selectedItem = null;
        try {
            // A negative position picks the first record without an original path; otherwise the
            // nearest record by position is used. Any DAO exception leaves selectedItem null,
            // which finishes the activity.
            selectedItem = (initialPosition < 0) ?
                    ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).findFirstWithoutOriginalPath(requestId) :
                    ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).findNearestByPosition(requestId, initialPosition);
        } catch (Exception ignored) {
        }

        boolean proceed;
        proceed = (selectedItem != null);
        if (proceed) {
            // The record's position is used as the list index; bindSelection turns an out-of-range
            // index into -1.
            OrientationViewHolder.bindSelection(activityAccess, this.orientationList, this.snapHelper, this.adapter,
                    this.orientations, selectedItem.position);
        }
        if (!proceed) {
            this.finish();
        }
    }

    /**
     * A null record only shows an error toast. Otherwise the export runs on the AsyncTask thread
     * pool when auto-export is enabled, and a sync is always scheduled.
     */
    public void saveOrientation(OrderRecord record) {
        if (record == null) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
            return;
        }
        if (AppDataAccess.isAutoExportEnabled()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new PluginFileRunnable(this, record));
        }

        PluginSyncService.scheduleSync(this);
    }

    /**
     * Only changes the camera view. Values 1 and 2 pass through and anything else becomes 0; the
     * flashMode field and the icon are left unchanged.
     */
    public void applyFlashMode(int mode) {
        if (cameraView == null) {
            return;
        }
        switch (mode) {
            case 1:
                cameraView.setFlashMode(1);
                break;
            case 2:
                cameraView.setFlashMode(2);
                break;
            default:
                cameraView.setFlashMode(0);
                break;
        }
    }

    public final void updateFlashIcon() {
        if (flashButton == null) {
            return;
        }
        int resId;
        // Uses the same mapping as applyFlashMode, but reads the flashMode field.
        switch (this.flashMode) {
            case 1:
                resId = R.drawable.ic_flash_on;
                break;
            case 2:
                resId = R.drawable.ic_flash_off;
                break;
            default:
                resId = R.drawable.ic_flash_auto;
                break;
        }
        flashButton.setImageResource(resId);
    }

    /**
     * Passes this activity's own list, snap helper, adapter and records to bindSelection.
     */
    public final void selectOrientation(int newSelectedIndex) {
        OrientationViewHolder.bindSelection(activityAccess,this.orientationList, this.snapHelper,
                this.adapter, this.orientations, newSelectedIndex);
    }
}
