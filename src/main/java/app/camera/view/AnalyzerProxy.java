package app.camera.view;

import d.d.b.l2;
import d.d.b.z1;

public final class AnalyzerProxy implements z1.a {

    public AnalyzerProxy(final CameraView owner) {
        this.owner = owner;
    }

    /**
     * The image is closed only after analyzeImage returns and the lock is released.
     */
    @Override
    public void a(final l2 image) {
        synchronized (owner.analysisLock) {
            owner.analyzeImage(image);
        }
        image.close();
    }

    public final CameraView owner;

}
