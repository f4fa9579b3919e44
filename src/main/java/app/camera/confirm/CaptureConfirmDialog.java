package app.camera.confirm;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.AndroidResourceSignature;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import e.c.a.key.ObjectKey;
import com.tallario.app.R;

import app.guideline.model.OrderRecord;

import java.util.Map;
import java.util.UUID;

/**
 * Full-screen preview of a capture with confirm and cancel buttons. The callback must be a
 * SmartCameraActivity, because every outcome casts it to that type.
 */
public class CaptureConfirmDialog extends Dialog {

    public final Bitmap bitmap;
    public final OrderRecord captureInfo;
    public ConfirmCallback callback;
    public final Map<String, String> exifTags;
    public final boolean allowRetake;

    public interface ConfirmCallback {

    }

    public CaptureConfirmDialog(Context context,
                                Bitmap bitmap,
                                OrderRecord captureInfo,
                                Map<String, String> exifTags,
                                boolean allowRetake,
                                ConfirmCallback callback) {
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
        boolean cancelable = true;
        // The dialog starts cancelable. CaptureConfirmListener turns this off once saving begins,
        // so back cannot close the dialog mid-save.
        setCancelable(cancelable);

        View contentView = findViewById(android.R.id.content);

        AppCompatImageView iconView = findViewById(R.id.confirm_capture_iv_icon);
        AppCompatImageView captureView = findViewById(R.id.confirm_capture_iv_capture);

        RelativeLayout progressLayout = findViewById(R.id.confirm_capture_progress);

        AppCompatImageView positiveButton = findViewById(R.id.confirm_capture_btn_positive);
        AppCompatImageView negativeButton = findViewById(R.id.confirm_capture_btn_negative);

        RequestManager requestManager = Glide.with(context);

        Integer drawable = captureInfo.orientationType.getIconResId();

        RequestBuilder<?> thumbnailRequest = requestManager.i();
        thumbnailRequest.J = drawable;
        thumbnailRequest.M = true;

        // resource signature: app version key per package plus the current night mode
        Context requestContext = thumbnailRequest.E;
        String packageName = requestContext.getPackageName();
        // The key is cached per package. The first request computes it and later requests reuse
        // it.
        Key versionKey = ApplicationVersionSignature.a.get(packageName);
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = requestContext.getPackageManager().getPackageInfo(requestContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                requestContext.getPackageName();
                packageInfo = null;
            }
            // Falls back to a random UUID when package info is unavailable, so this key matches no
            // version-code key.
            String version = packageInfo != null
                    ? String.valueOf(packageInfo.versionCode)
                    : UUID.randomUUID().toString();
            ObjectKey newKey = new ObjectKey(version);
            // putIfAbsent returns the key another thread stored first. Only when it returns null
            // is newKey the one in the map.
            versionKey = ApplicationVersionSignature.a.putIfAbsent(packageName, newKey);
            if (versionKey == null) {
                versionKey = newKey;
            }
        }
        // 0x30 is the night-mode mask of uiMode, so 0x21 gives 0x20. A different version or night
        // mode gives a different cache key for the icon.
        int nightMode = requestContext.getResources().getConfiguration().uiMode & 0x30;
        AndroidResourceSignature signature = new AndroidResourceSignature(nightMode, versionKey);

        BaseRequestOptions<?> options = thumbnailRequest.apply(new RequestOptions().signature(signature));

        ((RequestBuilder<?>) options.diskCacheStrategy(DiskCacheStrategy.a_4).c()).into(iconView);

        RequestManager requestManager2 = Glide.with(context);
        Bitmap captureBitmap = this.bitmap;

        RequestBuilder<?> captureRequest = requestManager2.i();
        captureRequest.J = captureBitmap;
        captureRequest.M = true;

        // pl_image is shown while the capture bitmap loads.
        RequestBuilder<?> captureBuilder = captureRequest
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a_4)).k(R.drawable.pl_image)
                .c()
                .diskCacheStrategy(DiskCacheStrategy.a_4)
                .p(true);

        captureBuilder.into(captureView);

        if (null != progressLayout) {
            // Hidden until a save starts.
            progressLayout.setVisibility(View.GONE);
        }

        // A button missing from the layout gets no listener.
        if (null != positiveButton) {
            positiveButton.setOnClickListener(
                    new CaptureConfirmListener(this, progressLayout, negativeButton, positiveButton, context)
            );
        }

        if (null != negativeButton) {
            negativeButton.setOnClickListener(new CancelClickListener(this));
        }
    }
}
