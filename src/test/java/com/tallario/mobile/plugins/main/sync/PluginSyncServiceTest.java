/*
 * Robolectric tests run PluginSyncService's photo sync against a BackendServer started for each
 * test, an emptied database and a fake media store. insertPending writes a small JPEG into the
 * app's image folder and stores an OrderRecord pointing at it by FileProvider URI. runJob starts
 * the job as JobScheduler would and pumps the main looper until the job reports it has finished.
 * The tests then check the stored result, the broadcasts, the export row, the error path, byte
 * reading, connection release and scheduling.
 */
package com.tallario.mobile.plugins.main.sync;

import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.persistence.DatabaseHolder;
import app.plugin.sync.SyncReceiver;
import app.prefs.UserSessionPrefs;
import app.storage.MediaStoreFiles;
import app.sync.SyncBroadcastReceiver;
import app.sync.VehicleImageSyncEntity;
import backend.BackendServer;
import imagesync.jobs.ImageSyncJobService;
import okhttp3.ConnectionPool;

@RunWith(RobolectricTestRunner.class)
public class PluginSyncServiceTest {

    /** The device's media store: keeps each inserted row and writes its file into the cache dir. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider, not the tests. It keeps rows across
         * tests, so setUp clears it, and a row's id is its position plus one.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert returns the given URI with /1 appended, which openFile then maps to
            // the cache file media-1.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            // The app's mode string is turned into file flags, so what the app writes for a row
            // lands in a real file under the cache dir.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private BackendServer server;
    private Context context;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        server.useForApp();
        context = RuntimeEnvironment.getApplication();
        // Each test starts with an empty database, so the [0] lookups below see only the record
        // that test inserted.
        DatabaseHolder.database.clearAllTables();
        // FileProvider keeps each authority's roots for the process; every test has a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MediaStoreProvider.rows.clear();
        // Registered under MediaStore's authority, so the app's inserts into MediaStore URIs reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        SyncBroadcastReceiver.unregister(activity);
        SyncReceiver.unregisterSync(activity);
        server.stop();
    }

    /** A photo taken for the order at position 0, stored as the camera stores it. */
    private OrderRecord insertPending(String orderId) throws Exception {
        // The file lives in the app's image folder, which the FileProvider authority used below
        // must cover for getUriForFile to succeed.
        File file = new File(MediaStoreFiles.getStorageDir(context, MediaStoreFiles.StorageFolder.IMAGES), orderId + "_front.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 JPEG at quality 100; the first test checks that the stored result decodes to
            // width 8.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Position 0, FRONT and COMPLETE give the expected broadcast VIN-SYNC/0 and the export
        // name in the first test.
        OrderRecord record = new OrderRecord(orderId, 0, OrientationType.FRONT, CutType.COMPLETE);
        record.original = FileProvider.getUriForFile(context, "com.tallario.app.providers.AppFileProvider", file).toString();
        AppDataAccess.getOrientationDao().insert(record);
        return record;
    }

    /** Starts the job as JobScheduler does and waits until it reports that it finished. */
    private ShadowJobService runJob() throws InterruptedException {
        ServiceController<PluginSyncService> controller = Robolectric.buildService(PluginSyncService.class).create();
        // A null JobParameters is passed. True means the work goes on in the background and the
        // service must call jobFinished itself.
        assertTrue(controller.get().onStartJob(null));
        ShadowJobService job = shadowOf(controller.get());
        // Up to 400 rounds of 25 ms, about 10 s; each round also runs what was posted to the main
        // looper.
        for (int i = 0; i < 400 && !job.getIsJobFinished(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(job.getIsJobFinished());
        controller.destroy();
        return job;
    }

    private static void await(List<?> list) throws InterruptedException {
        // Waits like runJob, up to about 10 s, but does not fail on timeout: the get(0) that
        // follows would throw instead.
        for (int i = 0; i < 400 && list.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pendingPhotoIsUploadedStoredBroadcastAndExported() throws Exception {
        List<String> synced = new ArrayList<>();
        SyncBroadcastReceiver.register(activity, (requestId, position) -> synced.add(requestId + "/" + position));
        insertPending("VIN-SYNC");

        assertFalse(runJob().getIsRescheduleNeeded());

        OrderRecord stored = AppDataAccess.getOrientations("VIN-SYNC")[0];
        assertTrue(stored.isSyncedNotUploadOnly());
        // syncedStatus holds a file path here; it is decoded to check that the stored image keeps
        // the source's 8-pixel width.
        assertEquals(8, BitmapFactory.decodeFile(stored.syncedStatus).getWidth());
        await(synced);
        assertEquals("VIN-SYNC/0", synced.get(0));
        // Auto-export is on by default: the result goes to Pictures/<app label>.
        await(MediaStoreProvider.rows);
        ContentValues exported = MediaStoreProvider.rows.get(0);
        assertEquals("Pictures/" + context.getString(R.string.app_name), exported.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Position 0 is written as two digits, and the name ends in .jpeg although the source file
        // ends in .jpg.
        assertEquals("VIN-SYNC_00_" + OrientationType.FRONT.getLabel() + "_" + CutType.COMPLETE.getLabel() + ".jpeg",
                exported.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void refusedUploadEndsInErrorAndAsksToReschedule() throws Exception {
        UserSessionPrefs.setToken("unknown-token");
        insertPending("VIN-FAIL");

        assertTrue(runJob().getIsRescheduleNeeded());

        // On refusal the record's status becomes the string ERROR instead of a file path.
        assertEquals("ERROR", AppDataAccess.getOrientations("VIN-FAIL")[0].syncedStatus);
    }

    @Test
    public void photoIsReadWhollyAndItsConnectionReleased() throws Exception {
        // The service is created but not started as a job; only its readImageBytes and its client
        // are used.
        ServiceController<PluginSyncService> controller = Robolectric.buildService(PluginSyncService.class).create();
        PluginSyncService service = controller.get();
        // A content stream may report fewer bytes as available than it holds.
        byte[] photo = new byte[4000];
        Uri uri = Uri.parse("content://gallery/photo");
        shadowOf(context.getContentResolver()).registerInputStream(uri,
                new SequenceInputStream(new ByteArrayInputStream(photo, 0, 100), new ByteArrayInputStream(photo, 100, 3900)));
        assertArrayEquals(photo, service.readImageBytes(context, uri));

        // A signed-in upload of a photo with no cut needs no answer body: its connection goes back to the pool.
        UserSessionPrefs.setToken("demo-token");
        OrderRecord record = insertPending("VIN-NONE");
        // The cut type is changed on this object only; the entity is built from this copy, not
        // from the stored row.
        record.cutType = CutType.NONE;
        assertEquals("", ImageSyncJobService.uploadImage(service, new VehicleImageSyncEntity(record), "ticket"));
        ConnectionPool pool = service.client.connectionPool();
        // Every connection being idle means the response was closed. With no connection at all,
        // both counts are 0 and the check still holds.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        controller.destroy();
    }

    @Test
    public void schedulingTwiceLeavesOneJob() {
        assertTrue(PluginSyncService.scheduleSync(context));
        // The second call finds the job already pending and schedules nothing.
        assertFalse(PluginSyncService.scheduleSync(context));

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        // The service schedules under this fixed id; the other settings let it run on any network
        // and keep it across reboots.
        assertEquals(7628364, jobs.get(0).getId());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());
        assertTrue(jobs.get(0).isPersisted());
        assertTrue(PluginSyncService.isSyncJobPending(context));
    }

    @Test
    public void demandedStateReachesTheScreen() throws Exception {
        List<Bundle> states = new ArrayList<>();
        SyncReceiver.registerSync(activity, states::add);
        ServiceController<PluginSyncService> controller = Robolectric.buildService(PluginSyncService.class).create();

        ImageSyncJobService.sendDemandState(context);
        await(states);

        // Nothing is uploading: the state carries no request id.
        assertTrue(states.get(0).isEmpty());
        controller.destroy();
    }

    public static class OtherScreen extends AppCompatActivity {
    }

    @Test
    public void stateChangeReachesEachScreenOnce() {
        AppCompatActivity other = Robolectric.buildActivity(OtherScreen.class).setup().get();
        List<Bundle> first = new ArrayList<>();
        List<Bundle> second = new ArrayList<>();
        SyncReceiver.registerSync(activity, first::add);
        SyncReceiver.registerSync(other, second::add);

        SyncReceiver.broadcastStateChange(context, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();

        // Each list has exactly one entry: each screen gets the change once, not once per
        // registered screen.
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        SyncReceiver.unregisterSync(other);
    }
}
