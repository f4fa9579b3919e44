/*
 * Marks the view for a fresh first attach and detaches its preview, capture and analysis use cases
 * from the camera provider, clearing each field it unbinds.
 */
package app.camera.view;

public final class UseCaseUnbinder implements Runnable {

    public UseCaseUnbinder(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.firstAttach.set(true);
        if (owner.cameraProvider != null) {
            // Each use case is unbound and cleared only if currently bound; one that is not bound
            // keeps its reference.
            if (owner.preview != null && owner.cameraProvider.isBound(owner.preview)) {
                owner.cameraProvider.unbind(owner.preview);
                owner.preview = null;
            }
            if (owner.imageCapture != null && owner.cameraProvider.isBound(owner.imageCapture)) {
                owner.cameraProvider.unbind(owner.imageCapture);
                owner.imageCapture = null;
            }

            if (owner.cameraProvider != null && owner.imageAnalysis != null && owner.cameraProvider.isBound(owner.imageAnalysis)) {
                owner.cameraProvider.unbind(owner.imageAnalysis);
                owner.imageAnalysis = null;
            }
        }
    }

    public final CameraView owner;

}
