/*
 * Access to orders keyed by their orderId string. Summaries come back one by id, all at once, or
 * filtered by a query string.
 */
package app.order.dao;

import app.guideline.model.OrderSummary;

/**
 * Orders, summarised over their OrientationEntity rows; OrderDaoImpl implements it.
 */
public interface OrderDao {
    void deleteByOrderId(String orderId);

    int countByOrderId(String orderId);

    OrderSummary getSummaryByOrderId(String orderId);

    OrderSummary[] getAllSummaries();

    OrderSummary[] getSummariesLike(String query);
}
