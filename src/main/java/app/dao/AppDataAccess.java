/*
 * Static entry point that pairs app preferences with the database DAOs. Settings are read from
 * Prefs: cut type, proxy port and type, edit permission, guideline id and the auto-export flag.
 * For the proxy values, a secure store overrides the plain preference. The DAO getters read
 * DatabaseHolder.database on each call. The wrapper methods cast the DAOs to their Impl classes
 * and turn exceptions into false or null. Default order configs are seeded only when reading all
 * configs succeeds and finds none; five fixed descriptors then replace the table.
 */
package app.dao;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import app.camera.overlay.prefs.Prefs;
import app.guideline.model.Guideline;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;
import app.order.dao.OrderDao;
import app.order.dao.GuidelineCombinationDao;
import app.order.dao.GuidelineCombinationDaoImpl;
import app.order.dao.OrderConfigDao;
import app.order.dao.OrderConfigDaoImpl;
import app.order.dao.OrderDaoImpl;
import app.order.dao.OrientationDao;
import app.order.dao.OrientationDaoImpl;
import app.order.dao.VehicleDao;
import app.persistence.DatabaseHolder;
import app.prefs.TokenState;
import app.timing.Decision;

import java.util.Arrays;
import java.util.List;

public final class AppDataAccess {

    /**
     * Falls back to COMPLETE only when the preference is absent (null); any stored label goes
     * unchanged to CutType.fromLabel.
     */
    public static CutType getCheckedCutTypeForAll() {
        String label = Prefs.getString("PREF_DIALOG_CHECKED_CUT_TYPE_FOR_ALL");

        return label == null ? CutType.COMPLETE : CutType.fromLabel(label);
    }

    /**
     * Ids run 0 to 4, covering front, the left-hand views and rear, all with the complete cut. A
     * new array is built on every call, so changing one result does not affect later calls.
     */
    public static GuidelineDescriptor[] createDefaultCombinations() {
        return new GuidelineDescriptor[] {

                new GuidelineDescriptor(0, OrientationType.FRONT,      CutType.COMPLETE),
                new GuidelineDescriptor(1, OrientationType.FRONT_LEFT, CutType.COMPLETE),
                new GuidelineDescriptor(2, OrientationType.SIDE_LEFT,  CutType.COMPLETE),
                new GuidelineDescriptor(3, OrientationType.REAR_LEFT,  CutType.COMPLETE),
                new GuidelineDescriptor(4, OrientationType.REAR,       CutType.COMPLETE)
        };

    }

    public static int getProxyPort() {
        // -1 is the result when neither store holds a value; it also becomes the default handed to
        // the secure store.
        int port = Prefs.getInt("PREF_SETTINGS_PROXY_PORT", -1);

        // The value from the second store wins; the plain preference is its default.
        try {
            // The plain value is passed as the secure store's default, so a stored secure entry
            // wins. A NullPointerException keeps the plain value.
            port = Integer.parseInt(de.adorsys.android.securestoragelibrary.SecurePreferences.getStringValue(Prefs.appContext, "PREF_SETTINGS_PROXY_PORT", String.valueOf(port)));
        } catch (NullPointerException exc) { }

        return port;
    }

    public static CutType cutTypeFromLabel(String input) {
        return CutType.fromLabel(input);
    }

    /**
     * Editable whenever no token is held. With a token, the stored flag decides, and it counts as
     * true when unset.
     */
    public static boolean isConfigEditable() {
        return !TokenState.hasToken()
                || Prefs.getBoolean("PREF_USER_CONFIG_EDITABLE", true);
    }

    public static String getGuidelineId() {
        return Prefs.getString("PREF_USER_CONFIG_GUIDELINE_ID");
    }

    /**
     * Deletes the row, then asks the DAO to decrement positions in the same order from the deleted
     * record's position. Any exception prints a stack trace and gives false.
     */
    public static boolean deleteOrientation(OrderRecord deletedOrientation) {
        try {
            // The position comes from the record passed in, not from the database; a null record
            // throws here and yields false.
            int position = deletedOrientation.position;

            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).deleteById(deletedOrientation.id);
            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).decrementPositions(deletedOrientation.orderId, position);

            return true;

        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception from the update is printed and reported as false rather than thrown.
     */
    public static boolean updateOrientation(OrderRecord orientation) {
        try {
            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).update(orientation);

            return true;

        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Seeds the defaults only when no configs are present. A failed read returns null and seeds
     * nothing, so stored configs are kept. Returns false when configs exist or can't be read.
     */
    public static boolean ensureDefaultCombinations() {
        GuidelineDescriptor[] configs = getOrderConfigs();

        if (configs == null || configs.length > 0) {
            return false;
        }

        return saveOrderConfigs(AppDataAccess.createDefaultCombinations());
    }

    public static Decision createStartOverDecision(Decision.JobListener listener) {
        // Both decisions use the warning colour and the same trailing arguments (true, true,
        // null); only the icon and title resource differ.
        return new Decision(R.drawable.ic_decision_start_over, R.color.colorWarning, R.string.detail_decision_start_over_title, listener, true, true, null);
    }

    public static Decision createDeleteDecision(Decision.JobListener listener) {
        return new Decision(R.drawable.ic_decision_delete, R.color.colorWarning, R.string.detail_decision_delete_title, listener, true, true, null);
    }

    public static boolean isAutoExportEnabled() {
        // Equal string literals are interned, so this read and setAutoExportEnabled lock the same
        // monitor and never interleave.
        synchronized("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED") {
            return Prefs.getBoolean("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED", true);
        }
    }

    public static boolean setAutoExportEnabled(boolean enabled) {
        synchronized("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED") {
            return Prefs.putBoolean("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED", enabled);
        }
    }

    /**
     * Each DAO getter dereferences DatabaseHolder.database, so it must be set before the first
     * call. Inside the try-wrapped methods, an unset database yields false or null.
     */
    public static OrderConfigDao getOrderConfigDao() {
        return DatabaseHolder.database.orderConfigDao();
    }

    public static GuidelineCombinationDao getGuidelineCombinationDao() {
        return DatabaseHolder.database.guidelineCombinationDao();
    }

    public static VehicleDao getRemoteVehicleDao() {
        return DatabaseHolder.database.remoteVehicleDao();
    }

    public static OrientationDao getOrientationDao() {
        return DatabaseHolder.database.orientationDao();
    }

    public static OrderDao getOrderDao() {
        return DatabaseHolder.database.orderDao();
    }

    public static int getProxyType() {
        // Same two-store lookup as getProxyPort, with -1 when neither store holds a value.
        int type = Prefs.getInt("PREF_SETTINGS_PROXY_TYPE", -1);

        // The value from the second store wins; the plain preference is its default.
        try {
            type = Integer.parseInt(de.adorsys.android.securestoragelibrary.SecurePreferences.getStringValue(Prefs.appContext, "PREF_SETTINGS_PROXY_TYPE", String.valueOf(type)));
        } catch (NullPointerException exc) { }

        return type;
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Any exception gives null without a stack trace, unlike getOrientations, which prints one.
     */
    public static OrderSummary findOrderById(String orderId) {
        try {
            return ((OrderDaoImpl) AppDataAccess.getOrderDao()).getSummaryByOrderId(orderId);

        } catch (Exception exc) {
            return null;
        }
    }

    public static OrderRecord[] getOrientations(String orderId) {
        try {
            return ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).findAllByOrder(orderId);

        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on error, on which ensureDefaultCombinations leaves the table as it is.
     */
    public static GuidelineDescriptor[] getOrderConfigs() {
        try {
            return ((OrderConfigDaoImpl) AppDataAccess.getOrderConfigDao()).getAll();

        } catch (Exception exc) {
            return null;
        }
    }

    public static Guideline[] getGuidelineCombinations(String guidelineId) {
        // A null or empty id returns null before the database is touched, the same result as a
        // failed query.
        if (guidelineId == null || guidelineId.isEmpty()) {
            return null;
        }

        try {
            return ((GuidelineCombinationDaoImpl) AppDataAccess.getGuidelineCombinationDao()).findByIdentifier(guidelineId);

        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Deletes every combination first. A null list leaves the table empty and still returns true.
     * If the insert throws, false is returned after the delete has already run.
     */
    public static boolean replaceGuidelineCombinations(List<Guideline> combinations) {
        try {
            ((GuidelineCombinationDaoImpl) AppDataAccess.getGuidelineCombinationDao()).deleteAll();

            if (combinations != null) {
                ((GuidelineCombinationDaoImpl) AppDataAccess.getGuidelineCombinationDao()).insertAll(combinations);
            }

            return true;

        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Arrays.asList wraps the array as a fixed-size view. A null array throws here, outside the
     * try in replaceOrderConfigs, so the exception reaches the caller.
     */
    public static boolean saveOrderConfigs(GuidelineDescriptor[] configs) {
        return replaceOrderConfigs(Arrays.asList(configs));
    }

    /**
     * Delete-then-insert replace; false on any exception from either step, with no stack trace.
     */
    public static boolean replaceOrderConfigs(List<GuidelineDescriptor> configs) {
        try {
            ((OrderConfigDaoImpl) AppDataAccess.getOrderConfigDao()).deleteAll();
            ((OrderConfigDaoImpl) AppDataAccess.getOrderConfigDao()).insertAll(configs);

            return true;

        } catch (Exception exc) {
            return false;
        }
    }
}
