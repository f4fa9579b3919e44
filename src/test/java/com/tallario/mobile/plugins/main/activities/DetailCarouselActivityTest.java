/*
 * Drives DetailCarouselActivity against an order seeded with three photo rows, opened on the
 * second slot, and checks each page action: close, capture, delete, start over, share, store,
 * retry, upload progress and hold-to-compare. Tests reach pages through page(), which lays out the
 * pager at a fixed size so its inner list binds view holders. They press buttons through
 * decision(), which looks a button up by its string title. Actions that ask first are accepted
 * with confirm(), and outcomes are read from the data access layer, the adapter and the shadow's
 * result code and intent.
 */
package com.tallario.mobile.plugins.main.activities;

import static com.tallario.mobile.plugins.main.activities.DetailActivityTest.VIN;
import static com.tallario.mobile.plugins.main.activities.DetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tallario.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;

@RunWith(RobolectricTestRunner.class)
public class DetailCarouselActivityTest {

    /**
     * Kept so tearDown can pause the same activity that setUp built.
     */
    ActivityController<DetailCarouselActivity> controller;
    DetailCarouselActivity activity;

    @Before
    public void setUp() throws Exception {
        DetailActivityTest.seedOrder();
        // The start position is zero-based, so 1 opens the second of three pages and the counter
        // reads "2 / 3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCarouselActivity.class)
                .putExtra("EXTRA_ORDER_ID", VIN)
                .putExtra("EXTRA_START_POSITION", 1);
        // setup() takes the activity through create, start, resume and visible, so views and
        // receivers exist before any test body runs.
        controller = Robolectric.buildActivity(DetailCarouselActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Moves the pager to a position and returns that page's bound view holder, read from the
     * pager's inner list.
     */
    DetailCarouselActivity.PreviewViewHolder page(int position) {
        ViewPager2 pager = activity.findViewById(R.id.activity_detail_carousel_list_decision_view_pager_image_preview);
        // ViewPager2 hosts its pages in a RecyclerView that is its first child, and the holders
        // live there.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // An exact measure and layout makes the inner list bind its pages; without this pass
        // findViewHolderForAdapterPosition finds no holder and the cast yields null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Passing false skips the smooth scroll so the page is current at once; the idle that
        // follows lets page-change work such as the counter update run.
        pager.setCurrentItem(position, false);
        idle();
        return (DetailCarouselActivity.PreviewViewHolder) pages.findViewHolderForAdapterPosition(position);
    }

    /** The decision button with this title on the page. */
    Button decision(DetailCarouselActivity.PreviewViewHolder page, int title) {
        RecyclerView list = page.decisionsList;
        // measure(0, 0) passes UNSPECIFIED specs, and the 1080 by 200 layout makes the decision
        // list bind every button before the loop reads it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Button button = ((DetailCarouselActivity.DecisionViewHolder) list.findViewHolderForAdapterPosition(i)).decisionButton;
            // contentEquals compares the resolved title with the button's CharSequence text, which
            // need not be a String.
            if (activity.getString(title).contentEquals(button.getText())) {
                return button;
            }
        }
        // Fails with the missing title rather than returning null, so a renamed or hidden decision
        // shows up clearly.
        throw new AssertionError("no decision " + activity.getString(title));
    }

    /**
     * Needs a decision that has just opened the confirmation dialog: it presses that dialog's
     * positive button and idles so the confirmed action and any finish are done before the
     * asserts.
     */
    void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.com_tallario_mobile_plugins_main_dialog_confirm_decision_positive).performClick();
        idle();
    }

    @After
    public void tearDown() {
        // Unregisters the sync receivers, which are kept per activity class.
        if (controller != null) {
            controller.pause();
        }
    }

    @Test
    public void opensAtItsSlotWithThePageCounter() {
        TextView counter = activity.findViewById(R.id.activity_detail_carousel_list_decision_text_view_page_indicator);
        // The counter shows the one-based page over the item count, so slot 1 of 3 reads "2 / 3".
        assertEquals("2 / 3", counter.getText().toString());
        page(2);
        // page(2) moves to the last slot, which is 2 + 1 = 3 of 3.
        assertEquals("3 / 3", counter.getText().toString());
        activity.findViewById(R.id.activity_detail_carousel_image_button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captureFinishesWith500AndThePosition() {
        // The last page's action button captures, so the activity finishes with result code 500
        // and the zero-based slot 2 in the extra.
        page(2).actionButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(500, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", -1));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRowAndThePage() {
        // Deleting page 0 of three must shrink both the stored rows and the adapter to 2, so each
        // is checked separately.
        decision(page(0), R.string.detail_decision_delete_title).performClick();
        confirm();
        assertEquals(2, AppDataAccess.getOrientations(VIN).length);
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void deletingTheLastPageClosesTheCarousel() {
        // Removes every row except position 0 straight through the dao, then reload() rebuilds the
        // pages so the carousel holds one page.
        for (OrderRecord row : AppDataAccess.getOrientations(VIN)) {
            if (row.position > 0) {
                DetailActivityTest.dao().deleteById(row.id);
            }
        }
        activity.adapter.reload();
        decision(page(0), R.string.detail_decision_delete_title).performClick();
        confirm();
        // With no page left the carousel finishes with RESULT_CANCELED and asks for no capture.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void startOverClearsThePhotoAndAsksForACapture() {
        decision(page(0), R.string.detail_decision_start_over_title).performClick();
        confirm();
        // Start over keeps the row, so the count stays at 3, but clears its original photo and
        // finishes with the capture code for slot 0.
        OrderRecord row = AppDataAccess.getOrientations(VIN)[0];
        assertEquals(3, AppDataAccess.getOrientations(VIN).length);
        assertFalse(row.hasOriginal());
        assertEquals(500, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", -1));
    }

    @Test
    public void shareSendsTheOriginalAndTheResult() {
        // The middle page is used here; its share sends one ACTION_SEND_MULTIPLE intent with two
        // stream URIs, the original and the result.
        decision(page(1), R.string.detail_decision_share_title).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
    }

    @Test
    public void storeCopiesBothImagesToPictures() {
        // Registers Pictures under MediaStore.AUTHORITY, so the activity's media store inserts and
        // file writes land in its lists.
        Pictures pictures = Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        decision(page(1), R.string.detail_decision_store_title).performClick();
        // The toast is formatted with the number of images stored, here 2.
        assertEquals(activity.getString(R.string.detail_decision_store_desc, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(2, pictures.rows.size());
        assertEquals("Pictures/" + activity.getString(R.string.app_name),
                pictures.rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // A non-empty second file shows the activity wrote the image through openFile, not only
        // inserted its row.
        assertTrue(pictures.files.get(1).length() > 0);
    }

    @Test
    public void retryClearsTheErrorAndSchedulesASync() {
        OrderRecord row = AppDataAccess.getOrientations(VIN)[0];
        // An ERROR sync status turns the action button into retry; reload() makes the adapter bind
        // the changed row.
        row.syncedStatus = "ERROR";
        DetailActivityTest.dao().update(row);
        activity.adapter.reload();
        DetailCarouselActivity.PreviewViewHolder page = page(0);
        assertEquals(activity.getString(R.string.detail_decision_retry_title), page.actionButton.getText().toString());
        page.actionButton.performClick();
        // Retry resets the status to an empty string and leaves exactly one pending job in the
        // JobScheduler.
        assertEquals("", AppDataAccess.getOrientations(VIN)[0].syncedStatus);
        assertEquals(1, activity.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void pageShowsTheUploadThenItsNewState() {
        // An upload broadcast for this order at slot 0 makes page 0 show its progress container.
        DetailActivityTest.broadcastUpload(activity, VIN, 0);
        assertEquals(View.VISIBLE, page(0).progressContainer.getVisibility());
        // While the order uploads, delete and start over wait on its other pages.
        assertFalse(decision(page(1), R.string.detail_decision_delete_title).isEnabled());
        OrderRecord row = AppDataAccess.getOrientations(VIN)[0];
        // Setting syncedStatus to the row's original, then broadcasting with no order, ends the
        // upload: the progress hides and the page shows the done state.
        row.syncedStatus = row.original;
        DetailActivityTest.dao().update(row);
        DetailActivityTest.broadcastUpload(activity, null, -1);
        assertEquals(View.GONE, page(0).progressContainer.getVisibility());
        assertEquals(activity.getString(R.string.detail_state_done_info), page(0).stateText.getText().toString());
    }

    /** The device's media store: keeps the rows inserted and the files written to them. */
    public static class Pictures extends ContentProvider {
        /**
         * rows and files share indexes: insert appends the index to the returned URI, and openFile
         * parses it back to pick the file.
         */
        final List<ContentValues> rows = new ArrayList<>();
        final List<File> files = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Each insert gets a file in the cache dir named after its DISPLAY_NAME; the file is
            // only created when openFile opens it in a mode that creates.
            files.add(new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string such as "w" or "rw" into the flags that
            // ParcelFileDescriptor.open takes.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() {
        DetailCarouselActivity.PreviewViewHolder page = page(1);
        // The middle page starts with the original preview hidden.
        assertEquals(View.GONE, page.previewImage.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Touch events are built by hand because performClick sends no separate down and up:
        // pressing shows the original and releasing hides it again.
        page.actionButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, page.previewImage.getVisibility());
        page.actionButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, page.previewImage.getVisibility());
    }
}
