// Stand-in for CameraX (androidx.camera:camera-view), not the library: shows the frame that the
// stand-in camera hands to the preview's surface request.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView frameView;
    private final Preview.SurfaceProvider surfaceProvider;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Shows the request's bitmap in an ImageView; unlike CameraX, no Surface is ever provided.
        surfaceProvider = request -> frameView.setImageBitmap(request.getFrame());
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
