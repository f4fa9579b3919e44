// Stand-in for CameraX (androidx.camera:camera-core), not the library: the analysis use case.
// While bound to a started lifecycle, the stand-in camera offers it its frame (as a JPEG image) at
// each tick; like KEEP_ONLY_LATEST, a frame is dropped while the analyzer still holds the last one.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    private final Size targetResolution;
    private volatile Executor executor;
    private volatile Analyzer analyzer;
    private final AtomicBoolean imageOpen = new AtomicBoolean(false);

    ImageAnalysis(Builder builder) {
        targetResolution = builder.targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the stand-in camera with its current frame. */
    void offer(Bitmap frame) {
        final Analyzer analyzer = this.analyzer;
        final Executor executor = this.executor;
        if (analyzer == null || executor == null || !imageOpen.compareAndSet(false, true))
            return;
        // Stretched to exactly the target size, whereas CameraX picks the nearest supported camera
        // resolution.
        if (targetResolution != null && (frame.getWidth() != targetResolution.getWidth() || frame.getHeight() != targetResolution.getHeight()))
            frame = Bitmap.createScaledBitmap(frame, targetResolution.getWidth(), targetResolution.getHeight(), true);
        final ImageProxy image = StandInCamera.toJpeg(frame, () -> imageOpen.set(false));
        executor.execute(() -> analyzer.analyze(image));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder extends UseCase.Builder<Builder> {
        Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
