package plugin.task;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiView;

/**
 * Main-thread step that tells the view a capture produced no bitmap, by passing null to
 * invokeOnCaptured.
 */
public final class NotifyEmptyTask implements Runnable {
    public final TextScannerCameraUiView view;

    public NotifyEmptyTask(TextScannerCameraUiView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invokeOnCaptured(null);
    }
}
