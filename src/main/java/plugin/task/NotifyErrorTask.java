package plugin.task;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiView;

/**
 * Main-thread step that reports a failed encode by passing null to invokeOnCaptured, exactly as
 * the empty case does.
 */
public final class NotifyErrorTask implements Runnable {
    public final TextScannerCameraUiView view;

    public NotifyErrorTask(TextScannerCameraUiView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invokeOnCaptured(null);
    }
}
