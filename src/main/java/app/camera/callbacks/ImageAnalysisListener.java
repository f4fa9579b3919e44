package app.camera.callbacks;

import d.d.b.l2;
import d.d.b.z1;

public final class ImageAnalysisListener implements z1.a {
    public final CameraView owner;

    public ImageAnalysisListener(CameraView owner) {
        this.owner = owner;
    }

    @Override
    public final void a(l2 image) {
        CameraView cameraView = this.owner;
        synchronized (cameraView.analyseLock) {
            cameraView.analyseImage(image);
        }
        // Closed only after analyseImage returns; if it throws, this close is skipped.
        image.close();
    }
}
