/*
 * Hosts a plain FlutterActivity with the text scanner plugin added, then plays Dart over the
 * engine's messenger: it creates a TextScanner platform view, subscribes to its event channels and
 * sends method calls. Each test draws a 640 x 480 frame, saves it as a PNG and names that file in
 * a system property from which the view's camera takes its frames, so scanned text, QR codes and
 * captures come from known pixels. Method replies come back while the call is sent, but events
 * come later, so awaitEvent polls the collected events while advancing the main looper. Boxes in
 * Scanned events are fractions of the whole frame.
 */
package com.tallario.flutter.plugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;

import app.camera.view.CameraPlatformView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Plays the Dart side of the "TextScanner" platform view over the stand-in engine's messenger;
 * the stand-in camera shows a frame the test draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScannerCameraUiViewTest {
    private static final String VIN = "WVWZZZ1JZXW000001";
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    private ActivityController<FlutterActivity> controller;
    private DartExecutor dart;
    /**
     * Kept so the configuration change test can detach and reattach it.
     */
    private TextScannerCameraUiViewPlugin plugin;

    @Before
    public void setUp() {
        // Granted first, so the view can bind the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(FlutterActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        // What the VIN scanner screen does in configureFlutterEngine.
        plugin = new TextScannerCameraUiViewPlugin();
        controller.get().getFlutterEngine().getPlugins().add(plugin);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Cleared so a later test cannot read this test's frame file.
        System.clearProperty("tallario.camera.frame");
    }

    private Object call(String channel, String method, Object arguments) {
        Object[] answer = {"no answer"};
        // A null reply becomes "not implemented"; the answer is read right after sending, so only
        // replies given during the send count.
        dart.sendFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> answer[0] = reply == null ? "not implemented" : CODEC.decodeEnvelope(reply));
        return answer[0];
    }

    private List<Object> listen(String event) {
        // Copy-on-write, so awaitEvent can iterate while events are being added.
        List<Object> events = new CopyOnWriteArrayList<>();
        // Each event kind has its own channel, named by suffix: Scanned, Captured or FpsChanged.
        String channel = "TextScannerEventChannel" + event;
        // Each event is a success envelope decoded to its value; a null value is kept, since the
        // blank frame test waits for it.
        dart.setDartMessageHandler(channel, (message, reply) -> events.add(CODEC.decodeEnvelope(message)));
        // Sending listen starts the stream, and its handler answers with a null value.
        assertEquals(null, call(channel, "listen", null));
        return events;
    }

    /** Shows the view as Dart does, with landscape frames, and waits until the camera is bound. */
    private void createView(Bitmap frame) throws Exception {
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the saved pixels match the drawn
            // ones.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("tallario.camera.frame", file.getPath());
        Map<String, Object> params = new HashMap<>();
        params.put("cameraOrientation", 1);
        Map<String, Object> create = new HashMap<>();
        create.put("id", 0);
        create.put("viewType", "TextScanner");
        // Creation params travel as bytes encoded with the standard message codec.
        create.put("params", StandardMessageCodec.INSTANCE.encodeMessage(params).array());
        // The create call answers with the new view's id, 0.
        assertEquals(0, call("flutter/platform_views", "create", create));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Object awaitEvent(List<Object> events, Predicate<Object> wanted) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper 100 ms and sleeping 20 ms, about six seconds
        // of real time; each round rescans every event so far.
        for (int i = 0; i < 300; i++) {
            for (Object event : events) {
                if (wanted.test(event)) return event;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("No such event in " + events);
    }

    /** The Scanned entry [text, left, top, width, height] with the given text, or null. */
    @SuppressWarnings("unchecked")
    private static List<Object> entry(Object scanned, String text) {
        // Anything but a list, such as the null of a blank frame, has no entries.
        if (scanned instanceof List) {
            for (Object item : (List<Object>) scanned) {
                if (text.equals(((List<Object>) item).get(0))) return (List<Object>) item;
            }
        }
        return null;
    }

    private static Bitmap whiteFrame() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        return frame;
    }

    private static void drawQr(Bitmap frame, String content, int left, int top) throws Exception {
        // A 200 x 200 module grid; only dark modules are painted, so the rest stays white.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                if (matrix.get(x, y)) frame.setPixel(left + x, top + y, Color.BLACK);
    }

    private static Map<String, Object> type(int type) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        return args;
    }

    @Test
    public void printedVinIsScannedWithItsBox() throws Exception {
        Bitmap frame = whiteFrame();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(44);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas(frame).drawText(VIN, 64, 260, paint);
        createView(frame);
        List<Object> scanned = listen("Scanned");

        // Type 1 is the setting these tests use for printed text, type 2 the one for QR codes.
        assertEquals(true, call("TextScannerMethodChannel", "setTextScannerType", type(1)));
        assertEquals(true, call("TextScannerMethodChannel", "resume", null));

        List<Object> vin = entry(awaitEvent(scanned, e -> entry(e, VIN) != null), VIN);
        double left = (Double) vin.get(1), top = (Double) vin.get(2), width = (Double) vin.get(3), height = (Double) vin.get(4);
        // Drawn from x 64 with its baseline at y 260 of 640x480.
        assertEquals(0.1, left, 0.03);
        // 64 / 640 gives the 0.1 left edge. The baseline at 260 / 480 ≈ 0.54 caps the top, and the
        // box bottom must lie between 0.52 and 0.6, so it may reach a little past the baseline.
        assertTrue(top > 0.42 && top < 0.54 && top + height > 0.52 && top + height < 0.6);
        // At text size 44 the 17 bold characters must span 0.6 to 0.9 of the width, 384 to 576 px.
        assertTrue(width > 0.6 && width < 0.9);
    }

    @Test
    public void qrCodeIsScannedAndTheCropBoxLimitsWhatIsRead() throws Exception {
        Bitmap frame = whiteFrame();
        // The codes cover x 60 to 260 and x 380 to 580, both at y 140 to 340.
        drawQr(frame, "LEFT-CODE", 60, 140);
        drawQr(frame, "RIGHT-CODE", 380, 140);
        createView(frame);
        List<Object> scanned = listen("Scanned");
        assertEquals(true, call("TextScannerMethodChannel", "resume", null));

        assertEquals(true, call("TextScannerMethodChannel", "setTextScannerType", type(2)));
        // Without a crop both codes are read from the same frame.
        awaitEvent(scanned, e -> entry(e, "LEFT-CODE") != null && entry(e, "RIGHT-CODE") != null);

        Map<String, Object> cropped = type(2);
        // The crop keeps the right half, x 320 to 640, which holds only the right code.
        cropped.put("targetLeft", 0.5);
        cropped.put("targetTop", 0.0);
        cropped.put("targetRight", 1.0);
        cropped.put("targetBottom", 1.0);
        assertEquals(true, call("TextScannerMethodChannel", "setTextScannerType", cropped));
        // Frames already in flight still carry both codes; the cropped ones read only the right.
        Object result = awaitEvent(scanned, e -> entry(e, "RIGHT-CODE") != null && entry(e, "LEFT-CODE") == null);
        // The box is given in fractions of the whole frame, not of the crop.
        List<Object> right = entry(result, "RIGHT-CODE");
        // The right code spans 380 / 640 ≈ 0.594 to 580 / 640 ≈ 0.906, inside 0.59 to 0.91;
        // measured within the crop it would start near 0.19.
        assertTrue((Double) right.get(1) > 0.59 && (Double) right.get(1) + (Double) right.get(3) < 0.91);
    }

    @Test
    public void captureSendsTheFrameAsJpeg() throws Exception {
        Bitmap frame = whiteFrame();
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Left half red, right half left white.
        canvas(frame).drawRect(0, 0, 320, 480, red);
        createView(frame);
        List<Object> captured = listen("Captured");

        assertEquals(true, call("TextScannerMethodChannel", "capture", null));

        // The Captured event carries the JPEG bytes.
        byte[] jpeg = (byte[]) awaitEvent(captured, e -> e instanceof byte[]);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(image);
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
        int left = image.getPixel(100, 240), right = image.getPixel(540, 240);
        // JPEG is lossy, so colors are checked by thresholds: red at x 100 on the left, white at x
        // 540 on the right.
        assertTrue(Color.red(left) > 200 && Color.green(left) < 60);
        assertTrue(Color.red(right) > 200 && Color.green(right) > 200);
    }

    @Test
    public void blankFrameScansNullAndPauseReportsFpsMinusOne() throws Exception {
        createView(whiteFrame());
        List<Object> scanned = listen("Scanned");
        List<Object> fps = listen("FpsChanged");
        assertEquals(true, call("TextScannerMethodChannel", "setTextScannerType", type(2)));
        assertEquals(true, call("TextScannerMethodChannel", "resume", null));

        // A frame with nothing to read sends a null Scanned event.
        awaitEvent(scanned, e -> e == null);
        // FPS events are integers; a positive one shows frames are being analysed.
        awaitEvent(fps, e -> (Integer) e > 0);

        assertEquals(true, call("TextScannerMethodChannel", "pause", null));
        // No wait follows the pause, so its -1 must already have been sent when pause replies.
        assertEquals(-1, fps.get(fps.size() - 1));
    }

    @Test
    public void unknownMethodsAndScannerTypesAnswerFalse() throws Exception {
        createView(whiteFrame());

        // Unknown methods and scanner types answer false rather than not implemented.
        assertEquals(false, call("TextScannerMethodChannel", "zoom", null));
        assertEquals(false, call("TextScannerMethodChannel", "setTextScannerType", type(7)));
    }

    @Test
    public void viewsMadeAfterAConfigurationChangeBindToTheNewActivity() throws Exception {
        ActivityController<FlutterActivity> next = Robolectric.buildActivity(FlutterActivity.class).setup();
        // Detaches and reattaches as on a configuration change, now bound to next.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(next::get);
        createView(whiteFrame());

        // The platform view is added under the first activity's content, yet its camera's
        // lifecycle owner must be the reattached activity.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertSame(next.get(), ((CameraPlatformView) root.getChildAt(0)).cameraView.lifecycleOwner);
        // tearDown only ends the first controller, so next is destroyed here.
        next.pause().stop().destroy();
    }

    private static Canvas canvas(Bitmap bitmap) {
        return new Canvas(bitmap);
    }
}
