/*
 * Runnable that, when run, sets the owner's analysis-enabled flag to true.
 */
package app.camera.callbacks;

public final class EnableFlag implements Runnable {
    public final CameraView owner;

    public EnableFlag(CameraView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.analyseEnabled.set(true);
    }
}
