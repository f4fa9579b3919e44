package app.camera.callbacks;

import android.view.Display;

import d.d.b.e3.c1;
import d.d.b.e3.p0;
import d.d.b.j1;
import d.d.b.n1;
import d.d.b.o1;
import d.d.b.t2;
import d.d.b.u1;

import java.util.LinkedHashSet;

public final class CameraBinder implements CameraView.CameraReadyListener {
    public final CameraView owner;

    public CameraBinder(CameraView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCameraReady(d.d.c.c_2 cameraProvider) {
        CameraView cameraView = this.owner;
        // The provider, selector and preview use case are replaced together under cameraLock.
        synchronized (cameraView.cameraLock) {
            cameraView.cameraProvider = cameraProvider;
            cameraProvider.e();
            LinkedHashSet<n1> cameraAvailable = new LinkedHashSet<>();
            cameraAvailable.add(new c1(1));
            cameraView.cameraSelector = new o1(cameraAvailable);
            t2.b previewBuilder = new t2.b();
            previewBuilder.a.C(d.d.b.f3.g_2.o, p0.c_2.OPTIONAL, "Preview");
            previewBuilder.e(cameraView.cameraRatio.aspectRatio);
            cameraView.previewUseCase = previewBuilder.c();
            cameraView.unbindUseCases();
            // The view port is rebuilt only when a camera exists and the view has a display;
            // otherwise it keeps its old value.
            if (cameraView.camera != null) {
                Display display = cameraView.getDisplay();
                j1 camera = cameraView.camera;
                if (camera != null && display != null) {
                    // Measured size is 0 before the first measure pass.
                    cameraView.viewPort = new u1(display, camera.a(), cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
                }
            }
        }
    }
}
