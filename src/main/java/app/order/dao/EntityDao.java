package app.order.dao;

/**
 * Declares a further DAO; no queries are declared here.
 */
public interface EntityDao {
}
