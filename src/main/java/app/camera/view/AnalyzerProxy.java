/*
 * Routes each CameraX analysis frame to the owning view under analysisLock, then closes the image
 * so CameraX can deliver the next frame.
 */
package app.camera.view;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class AnalyzerProxy implements ImageAnalysis.Analyzer {

    public AnalyzerProxy(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void analyze(final ImageProxy image) {
        synchronized (owner.analysisLock) {
            owner.analyzeImage(image);
        }
        image.close();
    }

    public final CameraView owner;

}
