package app.order.dao;

/**
 * Declares no methods, so it imposes no contract on implementations.
 */
public interface OrderSyncDao {
}
