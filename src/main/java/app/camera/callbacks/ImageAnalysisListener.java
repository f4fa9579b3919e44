/*
 * Analyzer that passes each frame to the owning view's analyseImage while holding analyseLock.
 */
package app.camera.callbacks;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class ImageAnalysisListener implements ImageAnalysis.Analyzer {
    public final CameraView owner;

    public ImageAnalysisListener(CameraView owner) {
        this.owner = owner;
    }

    @Override
    public final void analyze(ImageProxy image) {
        CameraView cameraView = this.owner;
        synchronized (cameraView.analyseLock) {
            cameraView.analyseImage(image);
        }
        // Closing the frame releases it so that CameraX can deliver the next frame for analysis.
        image.close();
    }
}
