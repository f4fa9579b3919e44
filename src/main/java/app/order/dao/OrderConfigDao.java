/*
 * Declares no methods; OrderConfigDaoImpl implements it and defines its query methods itself.
 */
package app.order.dao;

public interface OrderConfigDao {
}
