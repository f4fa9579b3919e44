/*
 * Answers method-channel calls from the Flutter screen by reading local stores. It reports whether
 * an order with a given id exists and whether a VIN is missing from the remote vehicle table. It
 * returns the guideline choices with the current guideline id, and saves a guideline combination.
 * It also answers two location-selection methods and builds a VIN validation spec from stored
 * preferences. handleMethodCall matches each method name and replies with result.success, or with
 * notImplemented when the expected String argument is null; unknown names go to the base activity.
 * Lookups that throw are answered as "not found" rather than as channel errors.
 */
package com.tallario.app.activities.flutter;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiViewPlugin;
import com.tallario.mobile.plugins.main.remote.UserConfigGuideline;

import app.flutter.base.BaseFlutterActivity;
import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.prefs.TokenState;
import app.prefs.UserConfigStore;
import app.persistence.DatabaseHolder;
import app.order.dao.GuidelineSummaryDaoImpl;
import app.order.dao.OrderDaoImpl;
import app.order.dao.VehicleDaoImpl;
import app.guideline.model.Guideline;
import app.guideline.model.GuidelineInfo;
import plugin.view.ViewPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FlutterVinScannerActivity extends BaseFlutterActivity {
    @Override
    public Object transformResult(Object result) {
        return result;
    }

    @Override
    public Object getCancelResult() {
        // Cancelling closes the activity, and null is handed back as the cancel result.
        finish();
        return null;
    }

    @Override
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // The argument is an order id string, and the reply is true when at least one order row
        // has that id: a count of 1 gives true, while a count of 0 or a thrown exception gives
        // false.
        if ("MethodVinExists".equals(call.method)) {
            String orderIdentification = (String) call.arguments;
            if (orderIdentification != null) {
                boolean vinExists = false;
                try {
                    // The cast expects the concrete DAO implementation; a ClassCastException would
                    // be caught below and answered as false.
                    OrderDaoImpl orderDao = (OrderDaoImpl) AppDataAccess.getOrderDao();
                    int count = orderDao.countByOrderId(orderIdentification);

                    if (count > 0) {
                        vinExists = true;
                    }
                } catch (Exception e) {
                    // Do nothing
                }

                result.success(vinExists);
            } else {
                result.notImplemented();
            }
        } else if ("MethodVinNotInRemoteVehicleList".equals(call.method)) {
            String orderIdentification = (String) call.arguments;
            if (orderIdentification != null) {
                boolean vinExists = false;

                try {
                    VehicleDaoImpl vehicleDao = (VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao();
                    Object vehicle = vehicleDao.findByVin(orderIdentification);

                    if (vehicle != null) {
                        vinExists = true;
                    }
                } catch (Exception e) {
                    // Do nothing
                }

                result.success(!vinExists);
            } else {
                result.notImplemented();
            }
        } else if ("MethodGetGuidelineSelection".equals(call.method)) {
            String payload;
            String configPayload = AppDataAccess.getGuidelineId();
            Map<String, String> guidelinePayload = new HashMap<>();
            // Starting from an empty array means a failed DAO read still yields an empty map
            // rather than a null to iterate.
            GuidelineInfo[] guidelineInfos = new GuidelineInfo[0];

            try {
                GuidelineSummaryDaoImpl guidelineSummaryDao = (GuidelineSummaryDaoImpl) DatabaseHolder.database.guidelineDao();
                guidelineInfos = guidelineSummaryDao.getGuidelineInfos();
            } catch (Exception e) {
                // Do nothing
            }

            for (GuidelineInfo guidelineInfo : guidelineInfos) {
                // If two infos share an identifier, the name read later replaces the earlier one.
                guidelinePayload.put(guidelineInfo.identifier, guidelineInfo.name);
            }

            payload = configPayload;
            List<Object> dialogPayload = Arrays.asList(payload, guidelinePayload);

            if (dialogPayload != null) {
                result.success(dialogPayload);
            } else {
                result.notImplemented();
            }
        } else if ("MethodSetGuidelineSelection".equals(call.method)) {
            // The guideline combinations for this id are persisted only when the array is
            // non-empty and UserConfigGuideline.from returns a config; otherwise the reply is
            // false.
            String orderId = (String) call.arguments;

            if (orderId != null) {
                Boolean returnValue = false;
                Guideline[] guidelines = AppDataAccess.getGuidelineCombinations(orderId);

                if (guidelines != null && guidelines.length > 0) {
                    UserConfigGuideline configGuideline = UserConfigGuideline.from(guidelines);

                    if (configGuideline != null) {
                        UserConfigGuideline.persist(configGuideline);
                        returnValue = true;
                    }
                }

                result.success(returnValue);
            } else {
                result.notImplemented();
            }
        } else if ("MethodGetLocationSelection".equals(call.method)) {
            List<Object> returnValue = Collections.emptyList();

            if (returnValue != null) {
                result.success(returnValue);
            } else {
                result.notImplemented();
            }
        } else if ("MethodSetLocationSelection".equals(call.method)) {
            // Any non-null argument gets false from getDefaultLocationSelection, and the argument
            // is otherwise unused.
            String orderId = (String) call.arguments;

            if (orderId != null) {
                Object returnValue = getDefaultLocationSelection();
                result.success(returnValue);
            } else {
                result.notImplemented();
            }
        } else if ("MethodGetVinSpecification".equals(call.method)) {
            // The reply map has the keys regex, minLength, maxLength, autocorrect and warnings.
            // Without a token, minLength is 0 and autocorrect and warnings are empty, while regex
            // and maxLength still come from UserConfigStore.
            Map<String, Object> returnValue = new HashMap<>();
            Pattern pattern = UserConfigStore.getVinPattern();
            int validationMinLength = 0;
            int validationMaxLength = UserConfigStore.getVinMaxLength();
            Map<String, String> autocorrectRuleset;
            Set<String> warnings = new HashSet<>();

            // getVinPattern must return a non-null Pattern here, or pattern() throws before any
            // reply is sent.
            returnValue.put("regex", pattern.pattern());

            if (TokenState.hasToken()) {
                validationMinLength = Prefs.getInt("PREF_USER_CONFIG_VIN_VALIDATION_MIN_LENGTH", 0);
            }

            returnValue.put("minLength", validationMinLength);
            returnValue.put("maxLength", validationMaxLength);

            if (TokenState.hasToken()) {
                Set<String> autocorrectSet = null;
                autocorrectRuleset = new HashMap<>();

                try {
                    // A missing preference leaves autocorrectSet null, which skips the loop and
                    // leaves the ruleset empty.
                    autocorrectSet = Prefs.preferences.getStringSet("PREF_USER_CONFIG_VIN_VALIDATION_AUTOCORRECT", null);
                } catch (NullPointerException e) {
                    // Do nothing
                }

                if (autocorrectSet != null) {
                    for (String exception : autocorrectSet) {
                        // Each entry is expected as "from->to". For example, "O->0" maps O to 0,
                        // while "A" (1 part), "A->" (the trailing empty part is dropped, so 1
                        // part) and "A->B->C" (3 parts) are skipped.
                        String[] tokens = exception.split("->");

                        if (tokens.length != 2) {
                            continue;
                        }

                        String key = tokens[0];
                        String value = tokens[1];

                        // When two entries share a key, the one iterated later wins, and HashSet
                        // iteration order is unspecified.
                        autocorrectRuleset.put(key, value);
                    }
                }
            } else {
                autocorrectRuleset = new HashMap<>();
            }

            returnValue.put("autocorrect", autocorrectRuleset);

            if (TokenState.hasToken()) {
                warnings = new HashSet<>();

                try {
                    // The empty set is the default, so a missing preference sends an empty
                    // warnings list.
                    warnings = Prefs.preferences.getStringSet("PREF_USER_CONFIG_VIN_SCANNER_WARNINGS", warnings);
                } catch (NullPointerException e) {
                    // Do nothing
                }
            }

            // The set is sent as a list, since the channel's standard codec encodes lists and
            // maps.
            returnValue.put("warnings", new ArrayList<>(warnings));

            result.success(returnValue);
        } else {
            // Unrecognised method names are left to the base activity.
            super.handleMethodCall(call, result);
        }
    }

    /**
     * Always false; this is the reply to MethodSetLocationSelection.
     */
    public final Boolean getDefaultLocationSelection() {
        return false;
    }

    @Override
    public List<Class<? extends ViewPlugin>> getPluginClasses() {
        // Only the text-scanner camera view plugin is registered for this screen.
        return Collections.singletonList(TextScannerCameraUiViewPlugin.class);
    }
}
