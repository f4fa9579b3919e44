/*
 * Slot-level storage operations. Inserts and updates take untyped entities, deletes and
 * synced-path clears go by row id or by order, and finds return OrderRecord rows.
 */
package app.order.dao;

import com.tallario.mobile.plugin.types.OrientationType;

import app.guideline.model.OrderRecord;

/**
 * The OrientationEntity rows (one photo slot of an order each); OrientationDaoImpl implements it.
 */
public interface OrientationDao {
    void insert(Object entity);

    void update(Object entity);

    void insertAll(Object[] entities);

    void decrementPositions(String orderId, int atPosition);

    void deleteById(long id);

    /**
     * RetrySyncCallback passes an OrderRecord's id here after a retry decision.
     */
    void clearPathSyncedById(long id);

    /**
     * RedoCutsConfirmListener uses this to clear every slot of one order at once.
     */
    void clearPathSyncedByOrder(String orderId);

    /**
     * Arguments run from the current orderId to the new one.
     */
    void reassignOrder(String fromOrderId, String toOrderId);

    OrderRecord findByOrderAndType(String orderId, OrientationType orientationType);

    OrderRecord[] findAllByOrder(String orderId);

    OrderRecord findFirstWithoutOriginalPath(String orderId);

    OrderRecord findNearestByPosition(String orderId, int position);

    OrderRecord findFirstPendingSync();
}
