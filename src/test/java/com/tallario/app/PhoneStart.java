/*
 * Drives the app from its launcher entry in a simulated phone against a local backend, and prints
 * and saves each screen the user passes through. start() owns the loop: it advances the main
 * looper in 100 ms steps and grants each new permission request. When the current activity starts
 * another component, start() captures the old screen with show() and opens the next one with
 * open(). The run ends after 50 steps in a row without a new screen, and the screens counter
 * numbers the pictures in the order they were reached.
 */
package com.tallario.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start: starts the stand-in backend, lets Robolectric create the Application from
 * the manifest, launches the launcher activity and lets time pass as a user waits, granting the
 * permissions when the app asks for them. Each screen reached is printed (activity and visible
 * texts) and saved as target/screens/NN-Activity.png. Not a test: surefire runs it only when
 * named with -Dtest=PhoneStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    /** Simulated seconds without a new screen after which the user has arrived. */
    private static final int QUIET_SECONDS = 5;

    /**
     * Incremented before each picture in show(), so the first screen saved is 01 and numbers
     * follow the order in which screens were left.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; useForApp points the app at it before any
        // activity makes a request.
        BackendServer backend = BackendServer.start(0);
        backend.useForApp();
        System.out.println("Stand-in backend on " + backend.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // Resolved from the manifest; open() relies on its component being set.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = open(launcher);
            // getLastRequestedPermission keeps returning the same request on later steps, so
            // comparing by identity with the last one granted answers each request only once.
            ShadowActivity.PermissionsRequest answered = null;
            // QUIET_SECONDS * 10 steps of 100 ms give 5 simulated seconds. Because quiet is reset
            // on every new screen, the run ends only after 5 s without navigation, however many
            // screens came before.
            for (int quiet = 0; quiet < QUIET_SECONDS * 10; quiet++) {
                // 100 ms pass on the phone; background work gets real time to finish
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real sleep lets worker threads progress, since idleFor only advances the main
                // looper's simulated clock.
                Thread.sleep(20);
                // Runs whatever the worker threads posted to the main thread during the sleep.
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    System.out.println("The app asks for " + Arrays.toString(request.requestedPermissions) + ": granted");
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    // A zero-filled array means every result is PERMISSION_GRANTED (0), which
                    // matches the grant just applied to the shadow application.
                    current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                }
                // getNextStartedActivity removes the intent from the queue, so each start is seen
                // once.
                Intent next = shadowOf(current).getNextStartedActivity();
                // the permission request itself shows the system dialog, answered above
                if (next != null && next.getComponent() != null) {
                    show(current);
                    current = open(next);
                    quiet = 0;
                }
            }
            // The final screen is only captured here, after the quiet period ends.
            show(current);
        } finally {
            // Stopped even when opening or saving a screen throws.
            backend.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException for a component not on the test classpath, and
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's activity and visible texts and saves its picture. */
    private void show(Activity activity) throws Exception {
        // The decor view covers the whole window, so the texts and the picture include the
        // toolbar.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // For example, the third screen, left while on MainActivity, becomes "03-MainActivity".
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("Screen " + name + ": " + texts);
        // Uses the decor view's laid-out size; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory, and an already existing directory is
        // fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Also matches TextView subclasses such as buttons and edit fields; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
