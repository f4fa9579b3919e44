/*
 * Main-thread step that passes the encoded JPEG bytes to the view's invokeOnCaptured. toByteArray
 * copies the stream's buffer at the moment the task runs.
 */
package plugin.task;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiView;

import java.io.ByteArrayOutputStream;

public final class ImageDeliverTask implements Runnable {
    public final TextScannerCameraUiView view;
    public final ByteArrayOutputStream stream;

    public ImageDeliverTask(TextScannerCameraUiView view, ByteArrayOutputStream stream) {
        this.view = view;
        this.stream = stream;
    }

    @Override
    public final void run() {
        view.invokeOnCaptured(stream.toByteArray());
    }
}
