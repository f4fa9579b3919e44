/*
 * Declares no methods; GuidelineSummaryDaoImpl implements it and defines its query itself.
 */
package app.order.dao;

public interface GuidelineSummaryDao {
}
