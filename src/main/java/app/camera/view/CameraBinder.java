package app.camera.view;

import android.view.Display;

import d.d.b.e3.c1;
import d.d.b.e3.p0;
import d.d.b.e3.y0;
import d.d.b.n1;
import d.d.b.o1;
import d.d.b.t2;
import d.d.b.u1;

import java.util.LinkedHashSet;

/**
 * Runs when the camera provider is ready: stores it, builds the selector and preview, then binds
 * all use cases.
 */
public final class CameraBinder implements CameraView.StateListener {

    public CameraBinder(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraProviderReady(final d.d.c.c_2 provider) {

        // Everything is assigned under cameraLock, so other holders of the lock never see half-set
        // camera fields.
        synchronized (owner.cameraLock) {
            // Camera provider
            owner.cameraProvider = provider;

            provider.e();

            // camera selector
            final LinkedHashSet<n1> availableCameraSelectors = new LinkedHashSet<>();
            availableCameraSelectors.add(new c1(1));

            owner.cameraSelector = new o1(availableCameraSelectors);

            // preview use case
            {

                // The Configuration of camera preview
                final t2.b previewBuilder =
                        new t2.b();

                previewBuilder.a.C(d.d.b.f3.g_2.o, p0.c_2.OPTIONAL, "Preview");

                previewBuilder.a.C(y0.c, p0.c_2.OPTIONAL, owner.lensFacing);

                previewBuilder.e(owner.cameraRatio.ratio);

                // Assigned before bindAllUseCases so the binding sees the new preview.
                owner.preview = previewBuilder.c();
            }

            owner.bindAllUseCases();

            final Display display = owner.getDisplay();

            // Needs both a bound camera and an attached display; otherwise cameraUseCase keeps its
            // earlier value.
            if (owner.camera != null && display != null)
                owner.cameraUseCase =
                        new u1(owner.getDisplay(), owner.camera.a(), owner.getMeasuredWidth(), owner.getMeasuredHeight());
        }
    }

    public final CameraView owner;

}
