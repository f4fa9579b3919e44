package app.camera.state;

/**
 * camera state flag holder
 */
public interface FlagHolder {

}
