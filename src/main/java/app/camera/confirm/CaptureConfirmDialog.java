/*
 * Shows a full-screen preview of a captured bitmap with its orientation icon and hands the user's
 * choice to click listeners. The constructor only stores its arguments; views are found and bound
 * in onCreate. The positive button saves on a background thread through CaptureConfirmListener,
 * and the negative one cancels at once. Every result path casts callback to SmartCameraActivity,
 * so the callback given must be that activity.
 */
package app.camera.confirm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.app.R;

import app.guideline.model.OrderRecord;

import java.util.Map;

public class CaptureConfirmDialog extends Dialog {

    public final Bitmap bitmap;
    public final OrderRecord captureInfo;
    /**
     * The only non-final field; read by CancelClickListener and by each result runnable.
     */
    public ConfirmCallback callback;
    public final Map<String, String> exifTags;
    /**
     * This class never reads it; SaveCaptureRunnable copies it into captureInfo.override after a
     * successful save.
     */
    public final boolean allowRetake;

    /**
     * Declares no methods; results reach the callback through casts to SmartCameraActivity
     * instead.
     */
    public interface ConfirmCallback {

    }

    public CaptureConfirmDialog(Context context,
                                Bitmap bitmap,
                                OrderRecord captureInfo,
                                Map<String, String> exifTags,
                                boolean allowRetake,
                                ConfirmCallback callback) {
        // This theme plus the MATCH_PARENT window layout in onCreate make the dialog fill the
        // screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.bitmap = bitmap;
        this.captureInfo = captureInfo;
        this.exifTags = exifTags;
        this.allowRetake = allowRetake;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_smart_camera_confirm_capture);

        if (null != getWindow()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        Context context = getContext();
        // Back-key cancel stays allowed only until CaptureConfirmListener turns it off when saving
        // starts.
        boolean cancelable = true;
        setCancelable(cancelable);

        View contentView = findViewById(android.R.id.content);

        AppCompatImageView iconView = findViewById(R.id.confirm_capture_iv_icon);
        AppCompatImageView captureView = findViewById(R.id.confirm_capture_iv_capture);

        RelativeLayout progressLayout = findViewById(R.id.confirm_capture_progress);

        AppCompatImageView positiveButton = findViewById(R.id.confirm_capture_btn_positive);
        AppCompatImageView negativeButton = findViewById(R.id.confirm_capture_btn_negative);

        RequestManager requestManager = Glide.with(context);

        Integer drawable = captureInfo.orientationType.getIconResId();

        // load(Integer) keys the icon by app version and night mode.
        RequestBuilder<?> thumbnailRequest = requestManager.load(drawable);

        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(iconView);

        RequestManager requestManager2 = Glide.with(context);
        Bitmap captureBitmap = this.bitmap;

        RequestBuilder<?> captureRequest = requestManager2.load(captureBitmap);

        // Both Glide caches are bypassed for the capture, and pl_image shows until the bitmap is
        // set.
        RequestBuilder<?> captureBuilder = captureRequest
                .placeholder(R.drawable.pl_image)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        captureBuilder.into(captureView);

        // Hidden until CaptureConfirmListener shows it for the save.
        if (null != progressLayout) {
            progressLayout.setVisibility(View.GONE);
        }

        if (null != positiveButton) {
            // The listener gets the overlay and both buttons so it can show progress and disable
            // them during the save.
            positiveButton.setOnClickListener(
                    new CaptureConfirmListener(this, progressLayout, negativeButton, positiveButton, context)
            );
        }

        if (null != negativeButton) {
            negativeButton.setOnClickListener(new CancelClickListener(this));
        }
    }
}
