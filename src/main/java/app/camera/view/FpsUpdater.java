/*
 * Notifies the owner of its frame rate; fps is read when this runs, not when it was posted.
 */
package app.camera.view;

public final class FpsUpdater implements Runnable {

    public FpsUpdater(final CameraPlatformView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onFpsChanged(owner.fps);
    }

    public final CameraPlatformView owner;

}
