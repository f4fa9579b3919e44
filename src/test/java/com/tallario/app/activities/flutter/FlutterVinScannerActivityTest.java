/*
 * Starts the VIN scanner screen with a new Flutter engine and plays Dart by sending encoded method
 * calls on its channel and reading each decoded reply. Every test begins with empty tables and
 * prefs and signed out, and its screen is torn down afterwards. The tests cover VIN lookups
 * against stored orders and the remote vehicle list, guideline and location selection, the VIN
 * specification built from prefs, and the result or cancel that finishes the screen.
 */
package com.tallario.app.activities.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.guideline.model.Guideline;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;
import app.guideline.model.Vehicle;
import app.order.dao.OrientationDaoImpl;
import app.order.dao.VehicleDaoImpl;
import app.persistence.DatabaseHolder;
import app.prefs.UserConfigStore;
import app.prefs.UserSessionPrefs;
import app.prefs.VinAutocorrectStore;

import androidx.sqlite.db.SupportSQLiteDatabase;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Plays the Dart side of the VIN scanner screen over its engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class FlutterVinScannerActivityTest {
    /**
     * Seventeen characters, the specification's default maxLength.
     */
    private static final String VIN = "WVWZZZ1JZXW000001";

    /**
     * Built in setUp and destroyed in tearDown; call reaches its activity's engine.
     */
    private ActivityController<FlutterVinScannerActivity> controller;

    @Before
    public void setUp() {
        DatabaseHolder.database.clearAllTables();
        // The prefs store outlives each test's app: start from an empty one, signed out.
        Prefs.preferences.edit().clear().commit();
        UserSessionPrefs.logout();
        // Started as the main screen's scan button starts it.
        Intent intent = new FlutterActivity.NewEngineIntentBuilder(FlutterVinScannerActivity.class)
                .build(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FlutterVinScannerActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Signs out again, since vinSpecificationReflectsThePrefs stores a token.
        UserSessionPrefs.logout();
    }

    /** The decoded reply, or "not implemented". */
    static Object call(Activity activity, String channel, String method, Object arguments) {
        // A one-element array lets the reply lambda write the answer; "no answer" stays if no
        // reply came while sendFromDart ran.
        Object[] answer = {"no answer"};
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().sendFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> answer[0] = reply == null ? "not implemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
        // Read right after sending, so only a reply given during sendFromDart is seen.
        return answer[0];
    }

    private Object call(String method, Object arguments) {
        return call(controller.get(), "VinScannerEmbeddedMethodChannel", method, arguments);
    }

    @Test
    public void vinExistsOnceAnOrderWithItIsAdded() {
        // Before any order exists the VIN is unknown.
        assertEquals(false, call("MethodVinExists", VIN));
        // What the main screen does with a scanned VIN: one row per order config.
        for (GuidelineDescriptor descriptor : AppDataAccess.createDefaultCombinations()) {
            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).insert(new OrderRecord(VIN, descriptor, "north", "g1"));
        }
        assertEquals(true, call("MethodVinExists", VIN));
        assertEquals(false, call("MethodVinExists", "WBA3A5C50CF256651"));
        // A null VIN gets no handled answer.
        assertEquals("not implemented", call("MethodVinExists", null));
    }

    @Test
    public void notInRemoteVehicleListFollowsTheStoredList() {
        // With no stored list every VIN counts as missing from it.
        assertEquals(true, call("MethodVinNotInRemoteVehicleList", VIN));
        // What the account screen stores from the location's vehicle list.
        ((VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao()).insert(new Vehicle(VIN, 1));
        // Once that VIN is stored the answer flips; other VINs are still missing.
        assertEquals(false, call("MethodVinNotInRemoteVehicleList", VIN));
        assertEquals(true, call("MethodVinNotInRemoteVehicleList", "WBA3A5C50CF256651"));
    }

    private static Guideline combination(String orientation, String id, String name, int position) {
        Guideline guideline = Guideline.create(orientation, "complete", null);
        // Gives the combination its guideline id, name and position.
        guideline.identify(id, name, position);
        return guideline;
    }

    @Test
    public void guidelineSelectionReadsAndSets() {
        // With nothing stored the selection is [null, {}]: no selected id and no names.
        assertEquals(Arrays.asList(null, Collections.emptyMap()), call("MethodGetGuidelineSelection", null));

        // g1 holds front; g2 holds rear at position 0 and side_left at position 1.
        AppDataAccess.replaceGuidelineCombinations(Arrays.asList(combination("front", "g1", "First", 0),
                combination("rear", "g2", "Second", 0), combination("side_left", "g2", "Second", 1)));
        Map<String, String> names = new HashMap<>();
        names.put("g1", "First");
        names.put("g2", "Second");
        assertEquals(true, call("MethodSetGuidelineSelection", "g2"));
        // The answer pairs the selected id with a map from every guideline id to its name.
        assertEquals(Arrays.asList("g2", names), call("MethodGetGuidelineSelection", null));
        GuidelineDescriptor[] configs = AppDataAccess.getOrderConfigs();
        // Selecting g2 leaves its two orientations as order configs, rear first since its position
        // is 0.
        assertEquals(2, configs.length);
        assertEquals("REAR", configs[0].orientationType.name());

        // An unknown id is refused and the selection stays g2.
        assertEquals(false, call("MethodSetGuidelineSelection", "unknown"));
        assertEquals("g2", AppDataAccess.getGuidelineId());

        // A failing summary query still answers, with no guidelines.
        SupportSQLiteDatabase db = DatabaseHolder.database.getOpenHelper().getWritableDatabase();
        // Renaming the table makes the names query fail, while the selected id is still read.
        db.execSQL("ALTER TABLE GuidelineCombinationEntity RENAME TO Hidden");
        try {
            assertEquals(Arrays.asList("g2", Collections.emptyMap()), call("MethodGetGuidelineSelection", null));
        } finally {
            // Renamed back in finally, so later tests find the table even when the assertion
            // fails.
            db.execSQL("ALTER TABLE Hidden RENAME TO GuidelineCombinationEntity");
        }
    }

    @Test
    public void locationSelectionAnswersAsTheCodeDoes() {
        // With nothing stored the list is empty and selecting a location is refused.
        assertEquals(Collections.emptyList(), call("MethodGetLocationSelection", null));
        assertEquals(false, call("MethodSetLocationSelection", "north"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vinSpecificationReflectsThePrefs() {
        // Defaults with empty prefs: uppercase letters and digits, lengths 0 to 17, no autocorrect
        // and no warnings.
        Map<String, Object> spec = (Map<String, Object>) call("MethodGetVinSpecification", null);
        assertEquals("[A-Z0-9]*", spec.get("regex"));
        assertEquals(0, spec.get("minLength"));
        assertEquals(17, spec.get("maxLength"));
        assertEquals(Collections.emptyMap(), spec.get("autocorrect"));
        assertEquals(Collections.emptyList(), spec.get("warnings"));

        // What signing in stores from the user config.
        UserSessionPrefs.setToken("demo-token");
        Prefs.putString("PREF_USER_CONFIG_VIN_VALIDATION_REGEX", "[A-HJ-NPR-Z0-9]*");
        UserConfigStore.setVinMinLength(11);
        UserConfigStore.setVinMaxLength(17);
        VinAutocorrectStore.setVinAutocorrect(Collections.singletonMap("O", "0"));
        UserConfigStore.setVinScannerWarnings(Collections.singletonList("Check the windscreen"));

        // Each stored value replaces its default; maxLength was set to 17 again, so it is not
        // rechecked.
        spec = (Map<String, Object>) call("MethodGetVinSpecification", null);
        assertEquals("[A-HJ-NPR-Z0-9]*", spec.get("regex"));
        assertEquals(11, spec.get("minLength"));
        assertEquals(Collections.singletonMap("O", "0"), spec.get("autocorrect"));
        assertEquals(Collections.singletonList("Check the windscreen"), spec.get("warnings"));
    }

    @Test
    public void resultFinishesWithTheVinAndUnknownMethodsAreNotImplemented() {
        FlutterVinScannerActivity activity = controller.get();
        // The TextScanner view's plugin has registered its view type with the engine.
        assertFalse(activity.getFlutterEngine().getPlatformViewsController().registerViewFactory("TextScanner", null));

        assertEquals("not implemented", call("MethodUnknown", null));
        // An unhandled method leaves the screen open.
        assertFalse(activity.isFinishing());

        // The result call echoes the VIN and finishes the screen with it under EXTRA_RESULT.
        assertEquals(VIN, call("MethodResult", VIN));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VIN, shadowOf(activity).getResultIntent().getStringExtra("EXTRA_RESULT"));
    }

    @Test
    public void cancelFinishesWithResultCanceled() {
        FlutterVinScannerActivity activity = controller.get();
        // Cancel replies with null and finishes with RESULT_CANCELED.
        assertEquals(null, call("MethodCancel", null));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
