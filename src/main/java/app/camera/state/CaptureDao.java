package app.camera.state;

/**
 * The capture DAO of the app database; it declares no queries.
 */
public interface CaptureDao {

}
