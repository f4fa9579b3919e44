/*
 * Starts the login screen with its own Flutter engine and answers as its Dart side would, checking
 * that a result ends the screen with RESULT_OK and a cancel with RESULT_CANCELED.
 */
package com.tallario.app.activities.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.android.FlutterActivity;

@RunWith(RobolectricTestRunner.class)
public class FlutterLoginActivityTest {

    private static FlutterLoginActivity start() {
        return Robolectric.buildActivity(FlutterLoginActivity.class, new FlutterActivity.NewEngineIntentBuilder(
                FlutterLoginActivity.class).build(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void resultAndCancelFinishTheLoginScreen() {
        FlutterLoginActivity login = start();
        // No view plugins on this screen.
        assertTrue(login.getFlutterEngine().getPlatformViewsController().registerViewFactory("TextScanner", null));
        // Uses the scanner test's helper, which sends an encoded method call as if from Dart and
        // returns the decoded reply.
        FlutterVinScannerActivityTest.call(login, "LoginEmbeddedMethodChannel", "MethodResult", "token");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        FlutterLoginActivity cancelled = start();
        FlutterVinScannerActivityTest.call(cancelled, "LoginEmbeddedMethodChannel", "MethodCancel", null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
