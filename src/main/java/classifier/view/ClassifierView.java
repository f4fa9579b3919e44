/*
 * Wraps a camera preview in a layout. The constructor builds a CameraView from the given axis,
 * ratio, analysis size and scale, and adds it as a full-size child. Most public methods simply
 * forward to that CameraView. analyseListener is a ResultListener bound to this view, so any frame
 * delivered to it ends up in the subclass's processFrame and is counted into fps. onMeasure lets
 * the camera ratio decide the size unless the parent fixes both dimensions. enableTapToFocus adds
 * a focus indicator and a touch listener to the preview.
 */
package classifier.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.tallario.app.R;

import app.camera.callbacks.AnimationStarter;
import app.camera.callbacks.CameraView;
import app.camera.callbacks.TouchFocusListener;

/**
 * Layout hosting a CameraView that fills it. analyseListener passes each captured frame to the
 * subclass's processFrame. The fps fields are read and written only under fpsLock.
 */
public abstract class ClassifierView extends RelativeLayout {

    /**
     * Created once in the constructor; every forwarding method below acts on this instance.
     */
    public CameraView cameraView;
    /**
     * ResultListener holds this lock across processFrame and the fps update, so frames are handled
     * one at a time even when callbacks come from different threads.
     */
    public final Object resultLock = new Object();
    public final CameraView.AnalyseListener analyseListener;
    public int fpsCap = 16;
    public final Object fpsLock = new Object();
    /**
     * Whole epoch second of the last rollover; starting at -1 makes the very first frame open a
     * new second.
     */
    public long lastSecond = -1L;
    /**
     * Frames counted since lastSecond began; copied into fps and reset when a later second starts.
     */
    public int frameCount = 0;
    /**
     * Number of frames counted in the most recent second that had frames, as recorded at the last
     * rollover.
     */
    public int fps = 0;

    /**
     * Inflation constructor: passes null for every camera option and leaves the choice of those
     * values to CameraView.
     */
    public ClassifierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null, null, null, null, null);
    }

    /**
     * analyseListener is assigned before the camera is built. In edit mode a label showing the
     * class name is added first; the camera is then inserted at index 0, beneath it.
     */
    public ClassifierView(Context context, AttributeSet attrs, int defStyle, final CameraView.MajorAxis majorAxis, final CameraView.CameraRatio ratio, final Integer analyseWidth, final Integer analyseHeight, final CameraView.ScaleType scale) {
        super(context, attrs, defStyle);
        analyseListener = new ResultListener(this);
        cameraView = new CameraView(context, attrs, defStyle, 0, majorAxis, ratio, analyseWidth, analyseHeight, scale);
        final Context ctx = getContext();
        if (isInEditMode()) {
            final TextView tv = new TextView(ctx);
            tv.setText(this.getClass().getSimpleName());
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundColor(0xFF000000);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(tv, 0, lp);
        }
        final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.addRule(CENTER_IN_PARENT);
        // Index 0 puts the camera first in drawing order, so the edit-mode label and any later
        // children draw on top of it.
        addView(cameraView, 0, lp2);
    }

    /**
     * Called while ResultListener holds resultLock, so calls never overlap. The bitmap, exception
     * and resolution info arrive exactly as the camera callback passed them and may need null
     * checks.
     */
    public abstract void processFrame(final Bitmap pImage, final Exception pException, final CameraView.ResolutionInfo pResolutionInfo);

    public CameraView getCameraView() {
        return cameraView;
    }

    public void setFlashMode(final int flashMode) {
        cameraView.setFlashMode(flashMode);
    }

    /**
     * Read under fpsLock so it cannot interleave with ResultListener's rollover and returns a
     * completed count.
     */
    public int getFps() {
        synchronized (fpsLock) {
            return fps;
        }
    }

    public void setPaused(final boolean paused) {
        cameraView.setPaused(paused);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If both specs are EXACTLY, the parent's size is kept. Otherwise CameraView computes a
        // size from its ratio and major axis, and that width and height are passed to the layout.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Size size = CameraView.computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, cameraView.getCameraRatio(), cameraView.getMajorLayoutAxis());
            super.onMeasure(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Does nothing when the preview view is null. The indicator is built only while focusIndicator
     * is null, so repeated calls reuse the existing one but still install a fresh
     * TouchFocusListener.
     */
    public void enableTapToFocus() {
        // Autofocus, auto exposure and auto white balance together (1 | 2 | 4).
        final Integer meteringMode = 7;
        final CameraView cameraView = this.cameraView;
        View touchView = cameraView.previewView;
        if (touchView != null) {
            TouchFocusListener touchListener = null;
            if (meteringMode != null) {
                // Lazily creates the focus indicator shown where the preview is tapped.
                if (cameraView.focusIndicator == null) {
                    final AppCompatImageView focusImage = new AppCompatImageView(cameraView.getContext(), null);
                    focusImage.setImageResource(R.drawable.ic_focus);
                    focusImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // 32 dp converted to pixels, for example 64 px at a density of 2.0; this sizes
                    // the indicator and focusLayout.
                    final int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, cameraView.getResources().getDisplayMetrics()));
                    final Animation focusAnimation = AnimationUtils.loadAnimation(cameraView.getContext(), R.anim.set_camera_focus_cursor);
                    final Animation fadeOutAnimation = AnimationUtils.loadAnimation(cameraView.getContext(), R.anim.fade_out);
                    final View oldFocusView = cameraView.focusIndicator;
                    if (oldFocusView != null) {
                        cameraView.removeView(oldFocusView);
                    }
                    focusImage.setVisibility(View.GONE);
                    cameraView.focusWidth = size;
                    cameraView.focusHeight = size;
                    final RelativeLayout.LayoutParams focusParams = new RelativeLayout.LayoutParams(size, size);
                    cameraView.focusLayout.setLayoutParams(focusParams);
                    cameraView.focusLayout.setVisibility(View.VISIBLE);
                    cameraView.focusIndicator = focusImage;
                    cameraView.focusLayout.addView(focusImage, focusParams);
                    cameraView.enterAnimation = focusAnimation;
                    cameraView.exitAnimation = fadeOutAnimation;
                    cameraView.focusHideDelay = 4000;
                    cameraView.focusHideTask = new AnimationStarter(cameraView);
                }
                touchView = cameraView.previewView;
                touchListener = new TouchFocusListener(cameraView, meteringMode);
            }
            // Replaces any touch listener already set on the preview view.
            touchView.setOnTouchListener(touchListener);
        }
    }

    public boolean hasCameraPermission() {
        // True only when the CAMERA permission check returns PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(cameraView.getContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    public void setLifecycleOwner(final LifecycleOwner owner) throws CameraView.LifecycleAlreadySetException {
        cameraView.setLifecycleOwner(owner);
    }

    public void setTriggerEventHandler(final CameraView.TriggerListener listener) {
        cameraView.setTriggerEventHandler(listener);
    }

    public void setCaptureEventHandler(final CameraView.CaptureCallback listener) {
        cameraView.setCaptureEventHandler(listener);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Click listeners go to the camera view, not this layout, so they fire on taps over the
        // preview.
        cameraView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener listener) {
        cameraView.setOnLongClickListener(listener);
    }
}
