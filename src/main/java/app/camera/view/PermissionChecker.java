/*
 * Starts the camera view: marks it started and, outside the layout editor, checks the camera
 * permission. With permission it adds a full-size PreviewView and registers CameraProviderCallback
 * on the main executor, so CameraBinder runs when the provider arrives; without it, a centered
 * permission message is shown instead.
 */
package app.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.tallario.app.R;

public final class PermissionChecker implements Runnable {

    public PermissionChecker(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.started.set(true);

        // Skipped in the layout editor's edit mode, so no camera work runs there.
        if (!owner.isInEditMode()) {
            final boolean permitted =
                    ContextCompat.checkSelfPermission(owner.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            if (permitted) {
                final Context context = owner.getContext();
                owner.previewView = new PreviewView(context, null);
                final RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Index 0 puts the preview beneath any other children of the view.
                owner.addView(owner.previewView, 0, previewParams);

                final CameraBinder binder = new CameraBinder(owner);

                // With no provider future, the preview is added but no camera is ever bound.
                if (owner.cameraProviderFuture != null)
                    owner.cameraProviderFuture.addListener(new CameraProviderCallback(owner, binder), ContextCompat.getMainExecutor(owner.getContext()));
            } else {
                final Context context = owner.getContext();
                final TextView textView = new TextView(context);
                textView.setText(R.string.camera_error_permission);
                textView.setTextColor(0xFFFFFFFF);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

                final RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Index 0 also keeps this message beneath existing children; the text is white at
                // 16sp.
                owner.addView(textView, 0, textViewParams);
            }
        }
    }

    public final CameraView owner;

}
