/*
 * Drives the photo screen through Robolectric as the order list would: each test seeds orientation
 * records for one VIN, starts the screen for a result from an empty host, then feeds sensor
 * readings and recognition boxes into its views so the shutter unlocks. Captures finish away from
 * the test thread, so the helpers alternate real sleeps with main looper runs and poll for the
 * confirm dialog held in cameraHelper. After a confirm or retake the tests check the stored
 * record, the provider file and its EXIF comment, the sync job, the selected orientation and the
 * result the screen finishes with.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.tallario.app.App;
import com.tallario.app.R;
import com.tallario.app.views.LockClickView;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.camera.confirm.CaptureConfirmDialog;
import app.camera.overlay.prefs.Prefs;
import app.camera.overlay.OverlayItem;
import app.dao.AppDataAccess;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;
import app.order.dao.OrientationDaoImpl;
import app.persistence.DatabaseHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartCameraActivityTest {

    /**
     * Empty caller activity: launch needs a real activity to start the screen for a result, and
     * the caller's shadow then hands back the started intent.
     */
    public static class Host extends BaseActivity {
    }

    private Application app;
    /**
     * Set by launch or by tests that build the screen themselves; holdUpright and frameTheCar read
     * its views.
     */
    private SmartCameraActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so camera permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers the sensor that holdUpright later finds with getDefaultSensor; without it
        // there would be no sensor to send readings for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        // The database is a shared static, so rows from an earlier test are wiped first.
        DatabaseHolder.database.clearAllTables();
        // FileProvider keeps each authority's roots for the process; every test has a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // An order of the five default orientations, as the order list adds a scanned VIN.
        AppDataAccess.ensureDefaultCombinations();
        for (GuidelineDescriptor descriptor : AppDataAccess.getOrderConfigs()) {
            dao().insert(new OrderRecord("VIN1", descriptor, "loc", "g1"));
        }
    }

    private static OrientationDaoImpl dao() {
        return (OrientationDaoImpl) AppDataAccess.getOrientationDao();
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen as the order list does, and waits until the camera is ready. */
    private SmartCameraActivity launch() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SmartCameraActivity.launch(host, "VIN1", -1);
        // The shadow records the intent instead of starting the screen, so the test builds the
        // screen itself from that intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Pins the request code that launch passes, so a change to it fails here.
        assertEquals(5005, started.requestCode);
        activity = Robolectric.buildActivity(SmartCameraActivity.class, started.intent).setup().get();
        idle(600);
        return activity;
    }

    /** Readings of the phone held upright, as FRONT wants it. */
    private void holdUpright() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // A unit quaternion for a 97 degree turn about the device's y axis: half is 48.5 degrees,
        // so the reading is [0, sin ≈ 0.749, 0, cos ≈ 0.663], the x, y, z and scalar parts the
        // game rotation vector reports.
        float half = (float) Math.toRadians(97) / 2;
        // Ten identical readings give listeners one steady angle; the capture test later finds
        // this 97 in the EXIF roll.
        for (int i = 0; i < 10; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                    new float[]{0f, (float) Math.sin(half), 0f, (float) Math.cos(half)}).build());
        // The level judges the roll when it is drawn.
        View level = activity.cameraView.levelView;
        // The bitmap takes the level view's laid-out size, so this only works once the screen has
        // been laid out, as launch's setup does.
        level.draw(new Canvas(Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Three frames that see the wanted side of the car well framed. */
    private void frameTheCar() {
        holdUpright();
        // Boxes are in tracking-view pixels: for a 1000 x 500 view the box below spans x 100 to
        // 900 and y 100 to 350.
        float w = activity.cameraView.trackingView.getWidth(), h = activity.cameraView.trackingView.getHeight();
        // Three detections in a row, each with confidence 0.9 and labelled with the orientation
        // that the selected position wants.
        for (int i = 0; i < 3; i++)
            activity.cameraView.notifyRecognitions(new ArrayList<>(Arrays.asList(new OverlayItem(0,
                    activity.selectedOrientation.orientationType.toDesire(activity).orientation.label,
                    0.9f, new RectF(0.1f * w, 0.2f * h, 0.9f * w, 0.7f * h)))));
    }

    /** Waits for the confirm dialog of a new capture, feeding the sensor while it runs. */
    private CaptureConfirmDialog awaitDialog(CaptureConfirmDialog previous) throws InterruptedException {
        // Up to 200 rounds with a 25 ms sleep, about five seconds; the sleep lets work on other
        // threads finish while idle(0) runs what it posts to the main looper.
        for (int i = 0; i < 200; i++) {
            holdUpright();
            idle(0);
            // Comparing with previous skips a dialog from an earlier capture still held in
            // cameraHelper, so each wait needs a new dialog object.
            if (activity.cameraHelper != null && activity.cameraHelper != previous && activity.cameraHelper.isShowing())
                return activity.cameraHelper;
            Thread.sleep(25);
        }
        throw new AssertionError("no confirm dialog");
    }

    private static void press(CaptureConfirmDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void awaitClosed(CaptureConfirmDialog dialog) throws InterruptedException {
        // Stops as soon as the dialog closes; the assertion reports one still open after about
        // five seconds.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertFalse("dialog still open", dialog.isShowing());
    }

    private static OrderRecord record(int position) {
        // The tests treat record(i) as the orientation shown at list position i.
        return dao().findAllByOrder("VIN1")[position];
    }

    /** Whether this process still writes the named file (Linux lists its descriptors in /proc). */
    private static boolean isOpenForWriting(String name) {
        // Each entry under /proc/self/fd is a link to the opened file, and /proc/self/fdinfo holds
        // a text file of the same name listing its open flags.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String info = new String(Files.readAllBytes(new File("/proc/self/fdinfo", fd.getName()).toPath()));
                // The (?s) flag lets .* span the fdinfo lines, keeping only the octal digits after
                // "flags:", which are parsed in base 8.
                int flags = Integer.parseInt(info.replaceAll("(?s).*flags:\\s*([0-7]+).*", "$1"), 8);
                // The low two bits are the access mode: 0 read-only, 1 write-only, 2 read-write.
                // For flags 0100001 the mode is 1, so the file counts as open for writing.
                if (Files.readSymbolicLink(fd.toPath()).toString().endsWith(name) && (flags & 3) != 0) return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    @Test
    public void captureAndConfirmStoreThePhotoAndSelectTheNextOrientation() throws Exception {
        // Saved before launch; the stored geoStamp is later checked for this latitude and
        // longitude.
        Location fix = new Location("gps");
        fix.setLatitude(48.1);
        fix.setLongitude(11.5);
        ((App) app).geoHelper.saveLocation(fix);
        launch();
        // Launched with position -1, the screen selects the first orientation without a photo,
        // here the first one.
        assertEquals(0, activity.selectedOrientation.position);
        assertEquals(5, activity.orientationList.getAdapter().getItemCount());

        // Checked before the capture, so the later true shows that confirming scheduled the sync
        // job.
        assertFalse(PluginSyncService.isSyncJobPending(app));
        frameTheCar();
        assertFalse(activity.shutterButton.locked);
        activity.shutterButton.performClick();
        CaptureConfirmDialog dialog = awaitDialog(null);
        press(dialog, R.id.confirm_capture_btn_positive);
        awaitClosed(dialog);

        OrderRecord saved = record(0);
        // The photo is stored as a file-provider content URI under images, named after the VIN.
        assertTrue(saved.original, saved.original.startsWith("content://com.tallario.app.providers.AppFileProvider/images/VIN1_"));
        // The last path segment is the file name; the photo must be closed once confirmed.
        assertFalse("the photo file is left open", isOpenForWriting(android.net.Uri.parse(saved.original).getLastPathSegment()));
        assertTrue(saved.geoStamp, saved.geoStamp.endsWith(",48.1,11.5"));
        assertFalse(saved.override);
        assertTrue(PluginSyncService.isSyncJobPending(app));
        try (InputStream in = app.getContentResolver().openInputStream(android.net.Uri.parse(saved.original))) {
            String comment = new ExifInterface(in).getAttribute(ExifInterface.TAG_USER_COMMENT);
            // The roll part must contain the 97 degrees fed by holdUpright.
            assertTrue(comment, comment.matches("azimuth\\(.+\\) pitch\\(.+\\) roll\\(.*97.*\\)"));
        }
        // The next open orientation is chosen and its hint shows.
        assertEquals(1, activity.selectedOrientation.position);
        assertEquals(View.VISIBLE, activity.toastView.getVisibility());
        assertEquals(activity.selectedOrientation.resolveName(), activity.toastText.getText().toString());
        // Other orientations are still open, so the screen stays.
        assertFalse(activity.isFinishing());
        assertFalse(record(1).hasOriginal());
        // The list marks the captured orientation as done.
        idle(100);
        View check = activity.orientationList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_orientation_iv_check);
        assertEquals(View.VISIBLE, check.getVisibility());
    }

    @Test
    public void lastConfirmFinishesWithTheRequestId() throws Exception {
        // Gives the first four records a photo, so only position 4 is open.
        for (int i = 0; i < 4; i++) {
            OrderRecord done = record(i);
            done.original = "content://done/" + i;
            AppDataAccess.updateOrientation(done);
        }
        launch();
        assertEquals(4, activity.selectedOrientation.position);

        // The shutter is locked while the car is not framed; a long press forces the capture.
        assertTrue(activity.shutterButton.locked);
        // A long press captures despite the lock, and the record is then marked as override.
        activity.shutterButton.performLongClick();
        CaptureConfirmDialog dialog = awaitDialog(null);
        press(dialog, R.id.confirm_capture_btn_positive);
        awaitClosed(dialog);

        assertTrue(record(4).hasOriginal());
        assertTrue(record(4).override);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("VIN1", shadowOf(activity).getResultIntent().getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID"));
    }

    @Test
    public void retakeStoresNothingAndTheShutterAndVolumeUpCaptureAgain() throws Exception {
        launch();
        frameTheCar();
        activity.shutterButton.performClick();
        CaptureConfirmDialog first = awaitDialog(null);
        // The negative button is the retake: the dialog closes and nothing is stored.
        press(first, R.id.confirm_capture_btn_negative);
        idle(0);
        assertFalse(first.isShowing());
        assertFalse(record(0).hasOriginal());
        assertEquals(0, activity.selectedOrientation.position);

        frameTheCar();
        activity.shutterButton.performClick();
        // Passing the first dialog makes the wait ignore it and demand a new one.
        CaptureConfirmDialog second = awaitDialog(first);
        press(second, R.id.confirm_capture_btn_negative);
        idle(0);

        // A single volume-up key-down is enough to open a third dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        awaitDialog(second);
        // list() returns null when the images folder was never made.
        String[] files = new java.io.File(app.getFilesDir(), "images").list();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void backOnTheConfirmDialogEndsTheCapture() throws Exception {
        launch();
        frameTheCar();
        activity.shutterButton.performClick();
        CaptureConfirmDialog dialog = awaitDialog(null);
        // Back dismisses the dialog without requesting a finish, and a later capture still opens a
        // new dialog.
        dialog.onBackPressed();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.finishRequested.get());

        frameTheCar();
        activity.shutterButton.performClick();
        awaitDialog(dialog);
    }

    @Test
    public void hintBandStaysBesideTheOrientationColumnAndTheControls() {
        launch();
        // getHitRect gives each view's bounds in its parent's coordinates; the camera view must
        // overlap neither the orientation column nor the controls' container.
        Rect camera = new Rect(), column = new Rect(), controls = new Rect();
        activity.cameraView.getHitRect(camera);
        ((View) activity.orientationList.getParent()).getHitRect(column);
        ((View) activity.shutterButton.getParent()).getHitRect(controls);
        assertFalse(Rect.intersects(camera, column));
        assertFalse(Rect.intersects(camera, controls));
    }

    @Test
    public void flashButtonCyclesAndIsRemembered() {
        launch();
        View flash = activity.flashButton;
        // getCreatedFromResId gives the drawable resource the icon came from; a first launch shows
        // auto.
        assertEquals(R.drawable.ic_flash_auto, shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.ic_flash_off, shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());
        // Two clicks step from auto through on to off, stored as 2, and the camera view carries
        // the same value.
        assertEquals(2, Prefs.getInt("PREF_USER_CAMERA_SETTINGS_FLASH_MODE", 0));
        assertEquals(2, activity.cameraView.getCameraView().flashMode);

        // A second launch reads the stored mode back, so the button starts at off.
        SmartCameraActivity again = launch();
        assertEquals(R.drawable.ic_flash_off, shadowOf(again.flashButton.getDrawable()).getCreatedFromResId());
        again.flashButton.performClick();
        assertEquals(R.drawable.ic_flash_auto, shadowOf(again.flashButton.getDrawable()).getCreatedFromResId());
        // A default of -1 keeps a missing pref from passing as 0; the cycle wraps from off to auto
        // and stores 0.
        assertEquals(0, Prefs.getInt("PREF_USER_CAMERA_SETTINGS_FLASH_MODE", -1));
    }

    @Test
    public void aPositionPastTheEndSelectsNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Position 7 with only five records selects nothing, yet the screen stays open.
        SmartCameraActivity.launch(host, "VIN1", 7);
        activity = Robolectric.buildActivity(SmartCameraActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idle(600);
        assertEquals(null, activity.selectedOrientation);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutARequestIdTheScreenClosesCancelled() {
        // Built with no intent extras and so no request id; the screen finishes at once with
        // RESULT_CANCELED.
        SmartCameraActivity closed = Robolectric.buildActivity(SmartCameraActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void shutterDeclaredWithLayoutConstantsTakesTheSpaceGiven() {
        LockClickView shutter = new LockClickView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "wrap_content").build());
        // An exact 300 px width and at most 200 px height; the view must take all of both.
        shutter.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(300, shutter.getMeasuredWidth());
        assertEquals(200, shutter.getMeasuredHeight());
    }
}
