// Stand-in for the camera device behind CameraX (no class of the library): one back camera whose
// frames come from the image file named by the system property "tallario.camera.frame" (read at
// each frame), else a plain grey 640x480 frame. ProcessCameraProvider binds use cases to it; while
// an ImageAnalysis is bound to a started lifecycle, a ticker thread offers it the frame every
// 100 ms. Analysis and capture get the frame as a JPEG image; the preview shows it.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInCamera implements Camera, CameraInfo, CameraControl {
    public static final String FRAME_PROPERTY = "tallario.camera.frame";
    public static final int FRAME_INTERVAL_MS = 100;

    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();
    private Thread ticker;
    private String framePath;
    private Bitmap frame;

    public synchronized void bind(LifecycleOwner owner, UseCase useCase) {
        // A use case that is already bound stays with its first owner and the call is ignored,
        // whereas CameraX's bindToLifecycle throws when the owner differs.
        if (bound.containsKey(useCase))
            return;
        bound.put(useCase, owner);
        useCase.onBound(this);
        if (useCase instanceof ImageAnalysis && ticker == null) {
            ticker = new Thread(this::tick, "StandInCamera");
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    public synchronized void unbind(UseCase useCase) {
        if (bound.remove(useCase) != null)
            useCase.onUnbound();
    }

    public synchronized boolean isBound(UseCase useCase) {
        return bound.containsKey(useCase);
    }

    /** The use cases bound for the owner, or all of them for a null owner. */
    public synchronized List<UseCase> boundTo(LifecycleOwner owner) {
        List<UseCase> list = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> e : bound.entrySet())
            if (owner == null || e.getValue() == owner)
                list.add(e.getKey());
        return list;
    }

    /** The current frame: the image file named by the system property, else plain grey. */
    public synchronized Bitmap frame() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (frame == null || (path == null ? framePath != null : !path.equals(framePath))) {
            Bitmap decoded = null;
            try {
                byte[] data = path == null ? null : Files.readAllBytes(Paths.get(path));
                decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException ignored) {
            }
            if (decoded == null) {
                decoded = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                decoded.eraseColor(Color.GRAY);
            }
            frame = decoded;
            framePath = path;
        }
        return frame;
    }

    private void tick() {
        while (true) {
            List<ImageAnalysis> started = new ArrayList<>();
            synchronized (this) {
                boolean any = false;
                for (Map.Entry<UseCase, LifecycleOwner> e : bound.entrySet())
                    if (e.getKey() instanceof ImageAnalysis) {
                        any = true;
                        if (e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                            started.add((ImageAnalysis) e.getKey());
                    }
                if (!any) {
                    ticker = null;
                    return;
                }
            }
            if (!started.isEmpty()) {
                Bitmap current = frame();
                for (ImageAnalysis analysis : started)
                    analysis.offer(current);
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        // Completes at once for any action, whereas CameraX may fail or cancel a request, for
        // example when a newer one arrives.
        return Futures.immediateFuture(new FocusMeteringResult());
    }

    @Override
    public ListenableFuture<Void> cancelFocusAndMetering() {
        return Futures.immediateFuture(null);
    }

    /**
     * The frame as a JPEG image. Analysis frames come in this form too (not YUV_420_888 as from
     * camera hardware), as YuvImage encodes nothing under Robolectric; the app reads both forms.
     */
    static ImageProxy toJpeg(Bitmap bitmap, Runnable onClose) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out))
            throw new IllegalStateException("JPEG encoding failed");
        ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
        ImageProxy.PlaneProxy[] planes = {() -> buffer};
        return new Image(ImageFormat.JPEG, bitmap.getWidth(), bitmap.getHeight(), planes, onClose);
    }

    private static final class Image implements ImageProxy {
        private final int format, width, height;
        private final PlaneProxy[] planes;
        private Runnable onClose;

        Image(int format, int width, int height, PlaneProxy[] planes, Runnable onClose) {
            this.format = format;
            this.width = width;
            this.height = height;
            this.planes = planes;
            this.onClose = onClose;
        }

        @Override
        public synchronized void close() {
            if (onClose != null)
                onClose.run();
            onClose = null;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }
    }
}
