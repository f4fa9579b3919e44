package com.tallario.mobile.essentials.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.camera.core.StandInCamera;

import com.tallario.mobile.essentials.views.tracking.RotationLevelView;
import com.tallario.mobile.essentials.views.tracking.RotationRestrictionView;
import com.tallario.mobile.plugin.types.OrientationType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.camera.callbacks.CameraView;
import app.camera.overlay.OverlayItem;
import app.orientation.OrientationInfo;
import app.orientation.OrientationInfo.Orientation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TallaRioCameraViewTest {
    /**
     * A fresh temporary folder per test holds the frame files, so a test never reads a frame left
     * by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TallaRioCameraView view;
    /**
     * Every value the shutter listener reported, oldest first; tests read the last entry as the
     * current state.
     */
    private final List<Boolean> shutterStates = new ArrayList<>();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the view exists, so the view never meets a denied camera permission.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // The tilt helpers look this sensor up with getDefaultSensor and send it readings; without
        // it they would have no sensor to send from.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        view = new TallaRioCameraView(activity, Robolectric.buildAttributeSet().build());
        // -1 for both sizes is MATCH_PARENT, so the view fills the window and its child views get
        // a real size for the drawing tests.
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        view.setOnShutterStateChangeListener(shutterStates::add);
        // Runs the tasks posted while the view was attached, before any test starts.
        idle(0);
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInCamera.FRAME_PROPERTY);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then; 0
        // only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static OrientationInfo desire(Orientation orientation) {
        // Asks for the orientation with its own allowed range.
        return new OrientationInfo(orientation, null, orientation.range, false);
    }

    @Test
    public void analysesTheCameraFrames() throws Exception {
        File frame = folder.newFile("frame.png");
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(frame)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.getPath());

        // Loading the model is all this test does to get frames analysed; the polling below waits
        // for the first one.
        view.loadModel();
        assertEquals(Orientation.FRONT.label, view.labels.get(1));
        // At most 100 rounds of 100 ms looper time plus 50 ms real sleep, about 5 s of real time,
        // before the assertion gives up.
        for (int i = 0; i < 100 && view.frameCount == 0; i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue("no frame analysed", view.frameCount > 0);
        // Reading under resultLock keeps the buffer from changing mid-check; byte offsets 0, 4 and
        // 8 are the first three 4-byte floats, the three channels of the first pixel.
        synchronized (view.resultLock) {
            // The model input is the frame in RGB scaled to [-1, 1]: red gives about (1, -1, -1).
            assertEquals(1f, view.imgData.getFloat(0), 0.1f);
            assertEquals(-1f, view.imgData.getFloat(4), 0.1f);
            assertEquals(-1f, view.imgData.getFloat(8), 0.1f);
        }
    }

    @Test
    public void aViewMadeInCodeLoadsItsModelWithItsSettings() {
        // A null attribute set leaves every setting at its default.
        TallaRioCameraView made = new TallaRioCameraView(view.getContext(), null);
        made.loadModel();
        assertEquals(Orientation.FRONT.label, made.labels.get(1));
        // 0.8 is the threshold the view ends with when no attribute gives one.
        assertEquals(0.8f, made.threshold, 0f);
    }

    /** Shows the frame to the stand-in camera. */
    private void useFrame(Bitmap frame) throws Exception {
        // newFile() without a name picks a unique one, so a test may call this more than once.
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(StandInCamera.FRAME_PROPERTY, file.getPath());
    }

    /** Waits until the model input starts with a red pixel, as a red frame's analysis gives. */
    private boolean awaitRedInput() throws Exception {
        // 60 rounds, about 3 s of real time; imgData is null until the model gives the view its
        // buffers, hence the null check before reading it.
        for (int i = 0; i < 60; i++) {
            idle(100);
            Thread.sleep(50);
            synchronized (view.resultLock) {
                if (view.imgData != null && view.imgData.getFloat(0) > 0.8f && view.imgData.getFloat(8) < -0.8f)
                    return true;
            }
        }
        return false;
    }

    @Test
    public void analysisGoesOnAfterAFrameFails() throws Exception {
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        useFrame(red);
        // Before the model is loaded there are no buffers for the frame, so analysing it fails.
        view.getCameraView().startAnalysis(view.analyseListener, 300, 300, CameraView.ScaleType.SCALE);
        // The counter still rises for a frame whose analysis failed, which is what this wait
        // relies on.
        for (int i = 0; i < 100 && view.frameCount == 0; i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue("no frame failed", view.frameCount > 0);

        // Later frames must now find their buffers; a red first pixel proves analysis carried on
        // past the failed frames.
        view.loadModel();
        assertTrue("analysis stopped", awaitRedInput());
    }

    @Test
    public void cropKeepsTheMiddleOfTheFrame() throws Exception {
        // Blue strips at the sides of a red 640x480 frame lie outside its middle 480x480.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The middle 480x480 runs from x = (640 - 480) / 2 = 80 to 560, past both 40-pixel blue
        // strips, so the first input pixel is red only if the crop was applied; SCALE would keep
        // the blue column at x = 0.
        frame.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(frame).drawRect(0, 0, 40, 480, blue);
        new Canvas(frame).drawRect(600, 0, 640, 480, blue);
        useFrame(frame);

        view.loadModel();
        // Restarted with CROP at a 300x300 input, the same size the failing-frame test uses.
        view.getCameraView().startAnalysis(view.analyseListener, 300, 300, CameraView.ScaleType.CROP);
        assertTrue("the frame was not cropped", awaitRedInput());
    }

    /** The hint texts that the tracking view draws after three frames that saw the box. */
    private List<String> hintsFor(String label, float left, float top, float right, float bottom) {
        // The box is given as fractions of the tracking view's size and turned into pixels; each
        // of the three rounds gets a new list.
        float w = view.trackingView.getWidth(), h = view.trackingView.getHeight();
        for (int i = 0; i < 3; i++)
            view.notifyRecognitions(new ArrayList<>(Arrays.asList(
                    new OverlayItem(0, label, 0.9f, new RectF(left * w, top * h, right * w, bottom * h)))));
        List<String> texts = new ArrayList<>();
        // The canvas subclass catches each drawText call, so the hints come back as the strings
        // drawn rather than as pixels.
        view.trackingView.draw(new Canvas(Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void recognitionsGiveHintsAndLockTheShutter() {
        // Every case below wants FRONT.
        view.setDesire(desire(Orientation.FRONT));

        // A box 0.2 wide and 0.15 tall with the right label is too small, so the hint asks to come
        // closer and the shutter is locked.
        assertEquals(Arrays.asList("Too far away, step closer"), hintsFor(Orientation.FRONT.label, 0.4f, 0.3f, 0.6f, 0.45f));
        assertTrue(view.trackingView.isShutterActive());
        assertEquals(Boolean.TRUE, shutterStates.get(shutterStates.size() - 1));

        // The wrong label outweighs size: the large box labelled FRONT_LEFT gives the side hint
        // and keeps the lock.
        assertEquals(Arrays.asList("Wrong side of the car, walk around to the left"),
                hintsFor(Orientation.FRONT_LEFT.label, 0.1f, 0.2f, 0.9f, 0.7f));
        assertTrue(view.trackingView.isShutterActive());

        // The right label on a box 0.8 wide and 0.5 tall gives the only positive hint and releases
        // the shutter.
        assertEquals(Arrays.asList("Spot on"), hintsFor(Orientation.FRONT.label, 0.1f, 0.2f, 0.9f, 0.7f));
        assertFalse(view.trackingView.isShutterActive());
        assertEquals(Boolean.FALSE, shutterStates.get(shutterStates.size() - 1));
    }

    /** Ten readings (the averaged history) of the phone rolled by the given angle. */
    private void roll(double degrees) {
        tilt(degrees, 0);
    }

    /** Ten readings of the phone rolled, then pitched, by the given angles. */
    private void tilt(double rollDegrees, double pitchDegrees) {
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // Half-angle sines and cosines form the unit quaternion of a pitch turn about X times a
        // roll turn about Y: x = sp*cr, y = cp*sr, z = sp*sr, w = cp*cr, sent in the x, y, z, w
        // order the rotation vector sensor reports.
        float sr = (float) Math.sin(Math.toRadians(rollDegrees) / 2), cr = (float) Math.cos(Math.toRadians(rollDegrees) / 2);
        float sp = (float) Math.sin(Math.toRadians(pitchDegrees) / 2), cp = (float) Math.cos(Math.toRadians(pitchDegrees) / 2);
        for (int i = 0; i < 10; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                    new float[]{sp * cr, cp * sr, sp * sr, cp * cr}).build());
    }

    @Test
    public void sensorOutOfRangeMovesTheLevelAndLocksTheShutter() {
        view.setDesire(desire(Orientation.FRONT));
        // Disabled so the tracking view's own checks take no part and the shutter state follows
        // the level.
        view.trackingView.setEnabled(false);
        // Resumed before any reading is sent, so the readings below reach the view.
        view.resumeTracking();
        RotationLevelView level = view.levelView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888));

        // FRONT allows a roll of -13..-1 degrees around the upright (90 degree) phone.
        roll(97);
        // Each reading is followed by a draw before the level's state is checked.
        level.draw(canvas);
        view.trackingView.draw(canvas);
        assertEquals(RotationLevelView.Level.IN_RANGE_OF_SCALE, level.getLevel());
        assertEquals(Boolean.FALSE, shutterStates.get(shutterStates.size() - 1));

        // An unrolled phone lies far outside the range, so the level turns active and the shutter
        // is locked.
        roll(0);
        level.draw(canvas);
        assertEquals(RotationLevelView.Level.OUT_OF_RANGE, level.getLevel());
        assertTrue(level.isActive());
        assertEquals(Boolean.TRUE, shutterStates.get(shutterStates.size() - 1));
    }

    @Test
    public void rightHandSlotsWarnOnceTheTiltPassesTheTolerance() {
        view.setPitchToleranceInDegrees(20);
        view.setDesire(OrientationType.SIDE_LEFT.toDesire(view.getContext()));
        // A left-hand slot leaves the restriction view disabled; only the right-hand desire below
        // turns it on.
        assertFalse(view.restrictionView.isEnabled());
        view.setDesire(OrientationType.SIDE_RIGHT.toDesire(view.getContext()));
        view.resumeTracking();
        RotationRestrictionView restriction = view.restrictionView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(restriction.getWidth(), restriction.getHeight(), Bitmap.Config.ARGB_8888));

        // A pitch of 10 is within the 20 degree tolerance, while 30 is past it.
        tilt(-97, 10);
        restriction.draw(canvas);
        assertFalse(restriction.isActive());
        tilt(-97, 30);
        restriction.draw(canvas);
        assertTrue(restriction.isActive());
        assertEquals(Boolean.TRUE, shutterStates.get(shutterStates.size() - 1));
    }

    @Test
    public void captureHandsOverTheScaledFrameWithTheAngles() throws Exception {
        AtomicReference<Bitmap> captured = new AtomicReference<>();
        AtomicReference<Map<String, String>> exif = new AtomicReference<>();
        // The handler keeps the bitmap and the data map it is given and ignores the error.
        view.captureHandler = (bitmap, error, data) -> {
            captured.set(bitmap);
            exif.set(data);
        };
        view.getCameraView().startCapture(view, 6.0f);
        view.loadModel();
        view.resumeTracking();
        idle(0);

        // The readings sent right after the capture request are the ones the capture records.
        view.getCameraView().captureImage(true);
        roll(97);
        // Each round sleeps 50 ms and runs the due main-looper tasks, for at most 100 rounds.
        for (int i = 0; i < 100 && captured.get() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull("nothing captured", captured.get());
        assertEquals(2400, captured.get().getWidth());
        assertEquals(1800, captured.get().getHeight());
        // The readings taken while the capture ran, in degrees.
        assertEquals("azimuth(0 0 0 0 0) pitch(0 0 0 0 0) roll(97 97 97 97 97)", exif.get().get("UserComment"));
        // Recording is off again once the capture has been handed over.
        assertFalse(view.recording);
    }

    @Test
    public void restrictionStaysOpenUntilAnAngleArrives() {
        view.setPitchToleranceInDegrees(20);
        view.setDesire(OrientationType.SIDE_RIGHT.toDesire(view.getContext()));
        view.resumeTracking();
        RotationRestrictionView restriction = view.restrictionView;
        // No sensor reading has been sent, so the restriction has no angle to judge and stays
        // inactive.
        restriction.draw(new Canvas(Bitmap.createBitmap(restriction.getWidth(), restriction.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(restriction.isActive());
    }

    @Test
    public void levelLocksAgainWhenItsDesireReturns() {
        view.setDesire(desire(Orientation.FRONT));
        view.trackingView.setEnabled(false);
        view.resumeTracking();
        RotationLevelView level = view.levelView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888));
        roll(0);
        level.draw(canvas);
        assertTrue(level.isActive());

        // Clearing the desire releases the level; restoring it locks the level again from the
        // readings already held, with no new reading sent.
        view.setDesire(null);
        level.draw(canvas);
        assertFalse(level.isActive());
        view.setDesire(desire(Orientation.FRONT));
        level.draw(canvas);
        assertTrue(level.isActive());
    }

    @Test
    public void turnHintTakesTheShortWayRound() {
        // Wanting FRONT_RIGHT while FRONT is seen gives the hint to walk around to the left.
        view.setDesire(desire(Orientation.FRONT_RIGHT));
        assertEquals(Arrays.asList("Wrong side of the car, walk around to the left"),
                hintsFor(Orientation.FRONT.label, 0.1f, 0.2f, 0.9f, 0.7f));
    }
}
