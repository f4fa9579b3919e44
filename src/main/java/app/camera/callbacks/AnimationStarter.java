package app.camera.callbacks;

public final class AnimationStarter implements Runnable {
    public final CameraView owner;

    public AnimationStarter(CameraView owner) {
        this.owner = owner;
    }

    /**
     * Requires focusIndicator to be set; a null view throws here.
     */
    @Override
    public final void run() {
        this.owner.focusIndicator.startAnimation(this.owner.exitAnimation);
    }
}
