/*
 * Running it more than once has the same effect as running it once, since it only ever writes
 * true.
 */
package app.camera.view;

/**
 * Sets the measured flag each time it runs; nothing else.
 */
public final class MeasuredFlagSetter implements Runnable {

    public MeasuredFlagSetter(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.measured.set(true);
    }

    public final CameraView owner;

}
