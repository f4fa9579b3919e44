/*
 * Runs the data-access layer against a real in-memory Room database under Robolectric, with every
 * table emptied before each test. It covers the default order configs and how saving them replaces
 * the set. It also checks the order summaries and LIKE search, the closing of positions when a row
 * is deleted, and the replacement of guideline combinations.
 */
package app.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guideline.model.Guideline;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.GuidelineInfo;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;
import app.order.dao.GuidelineSummaryDaoImpl;
import app.order.dao.OrderDaoImpl;
import app.order.dao.OrientationDaoImpl;
import app.persistence.DatabaseHolder;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppDataAccessTest {

    @Before
    public void setUp() {
        // Emptying every table makes each test start with no configs and no orders, which the
        // first assertion of each test relies on.
        DatabaseHolder.database.clearAllTables();
    }

    /** Adds one row per order config, as the order list does for a scanned VIN. */
    private static void addOrder(String vin) {
        // With the five default configs this inserts five rows for the VIN, one per config, all
        // with location "loc" and guideline "g1".
        for (GuidelineDescriptor descriptor : AppDataAccess.getOrderConfigs()) {
            ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).insert(new OrderRecord(vin, descriptor, "loc", "g1"));
        }
    }

    private static OrientationType[] types(OrderRecord[] records) {
        return Arrays.stream(records).map(r -> r.orientationType).toArray(OrientationType[]::new);
    }

    @Test
    public void orderConfigsFallBackToTheFiveDefaultsAndSave() {
        // An empty database yields an empty array, not null.
        assertEquals(0, AppDataAccess.getOrderConfigs().length);
        AppDataAccess.ensureDefaultCombinations();
        GuidelineDescriptor[] configs = AppDataAccess.getOrderConfigs();
        assertEquals(5, configs.length);
        assertEquals(OrientationType.REAR, configs[4].orientationType);
        assertEquals(CutType.COMPLETE, configs[4].cutType);

        // The Door config is given position 1 and REAR_RIGHT position 0; reading back sorts by
        // position, so REAR_RIGHT comes first and Door second.
        AppDataAccess.saveOrderConfigs(new GuidelineDescriptor[] {
                new GuidelineDescriptor(1, OrientationType.SIDE_RIGHT, CutType.BLUR, "Door"),
                new GuidelineDescriptor(0, OrientationType.REAR_RIGHT, CutType.NORMAL)});
        configs = AppDataAccess.getOrderConfigs();
        assertEquals(2, configs.length);
        assertEquals(OrientationType.REAR_RIGHT, configs[0].orientationType);
        assertEquals("Door", configs[1].name);
        // Existing configs are kept.
        AppDataAccess.ensureDefaultCombinations();
        assertEquals(2, AppDataAccess.getOrderConfigs().length);
    }

    @Test
    public void addedOrderIsListedWithItsCountsAndFoundBySearch() {
        AppDataAccess.ensureDefaultCombinations();
        addOrder("WVW123");
        addOrder("BMW456");
        // Setting an original path on one of the five rows should raise that order's originals
        // count from 0 to 1.
        OrderRecord front = AppDataAccess.getOrientations("WVW123")[0];
        front.original = "content://photo";
        AppDataAccess.updateOrientation(front);

        OrderDaoImpl orders = (OrderDaoImpl) AppDataAccess.getOrderDao();
        assertEquals(2, orders.getAllSummaries().length);
        // The pattern goes straight to SQL LIKE: "%W12%" matches WVW123, which contains "W12", but
        // not BMW456.
        OrderSummary[] found = orders.getSummariesLike("%W12%");
        assertEquals(1, found.length);
        assertEquals("WVW123", found[0].orderId);
        // Five rows exist for WVW123; one has an original, and the test expects ready to count all
        // five.
        assertEquals(5, found[0].orders);
        assertEquals(1, found[0].originals);
        assertEquals(5, found[0].ready);
        assertEquals(5, orders.countByOrderId("BMW456"));
        assertEquals("loc", AppDataAccess.getOrientations("WVW123")[0].locationId);
    }

    @Test
    public void deletingAnOrientationClosesThePositions() {
        AppDataAccess.ensureDefaultCombinations();
        addOrder("VIN");
        OrderRecord[] before = AppDataAccess.getOrientations("VIN");

        // Removes the second of the five rows; the remaining four must then sit at positions 0 to
        // 3 with no gap.
        AppDataAccess.deleteOrientation(before[1]);

        OrderRecord[] after = AppDataAccess.getOrientations("VIN");
        assertArrayEquals(new OrientationType[] {OrientationType.FRONT, OrientationType.SIDE_LEFT,
                OrientationType.REAR_LEFT, OrientationType.REAR}, types(after));
        for (int i = 0; i < after.length; i++) {
            assertEquals(i, after[i].position);
        }
    }

    @Test
    public void guidelineCombinationsReplace() {
        Guideline a = Guideline.create("front", "blur", null);
        a.identify("g1", "First", 0);
        AppDataAccess.replaceGuidelineCombinations(Arrays.asList(a));
        Guideline b = Guideline.create("rear", "complete", "Back");
        b.identify("g2", "Second", 0);
        Guideline c = Guideline.create("side_left", "normal", null);
        c.identify("g2", "Second", 1);
        // The second replace call drops all g1 rows as well, so each replace swaps the whole set
        // and is not limited to the guidelines passed.
        AppDataAccess.replaceGuidelineCombinations(Arrays.asList(b, c));

        assertEquals(0, AppDataAccess.getGuidelineCombinations("g1").length);
        Guideline[] g2 = AppDataAccess.getGuidelineCombinations("g2");
        assertEquals(2, g2.length);
        // Results sort by the index given to identify, so rear with index 0 comes before side_left
        // with index 1.
        assertEquals(OrientationType.REAR, g2[0].orientationType);
        assertEquals("Back", g2[0].convert().name);
        GuidelineInfo[] infos = ((GuidelineSummaryDaoImpl) DatabaseHolder.database.guidelineDao()).getGuidelineInfos();
        assertEquals(1, infos.length);
        assertEquals("Second", infos[0].name);
        assertEquals(2, infos[0].count);
        // An empty id gives null, while an unknown id such as g1 gives an empty array.
        assertNull(AppDataAccess.getGuidelineCombinations(""));
    }
}
