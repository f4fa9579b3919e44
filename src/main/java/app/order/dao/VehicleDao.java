/*
 * Empty interface with no methods, implemented by VehicleDaoImpl.
 */
package app.order.dao;

public interface VehicleDao {
}
