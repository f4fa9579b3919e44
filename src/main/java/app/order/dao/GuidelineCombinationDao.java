/*
 * Declares no methods; GuidelineCombinationDaoImpl implements it and defines its query methods
 * itself.
 */
package app.order.dao;

public interface GuidelineCombinationDao {
}
