/*
 * Hosts a CameraX preview inside a RelativeLayout and can add an image-analysis use case and a
 * still-capture use case, all bound to a LifecycleOwner found in the context chain or set later.
 * The constructor takes the ratio, major axis, analysis size and scale mode from its arguments or
 * from styled attributes, then builds the overlay, a hidden focus layout and a full-size click
 * target. onAttachedToWindow adds the PreviewView and waits on the provider future, and every use
 * case goes through bindUseCase, which binds only once provider, selector and owner are all set.
 * Analysis frames and captured pictures are decoded to bitmaps, fitted to the requested size by
 * cropping or scaling, and reported through listeners. analyseLock and captureLock each guard one
 * pipeline and are taken outside cameraLock, which guards binding; atomic flags decide which
 * analysis frames are processed.
 */
package app.camera.callbacks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.camera.support.AttrIds;
import com.tallario.app.R;
import drawing.overlay.RectOverlayView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"ViewConstructor"})
public class CameraView extends RelativeLayout {

    // Initial value of cameraRatio; the constructor replaces it with an argument or attribute when
    // attributes are given.
    public static final CameraRatio DEFAULT_RATIO;
    static {
        DEFAULT_RATIO = CameraRatio.RATIO_4_3;
    }
    @NonNull
    public CameraRatio cameraRatio = DEFAULT_RATIO;
    @NonNull
    public MajorAxis majorLayoutAxis = MajorAxis.X;
    public int focusHideDelay;
    // -1 marks the analysis width as unset; startAnalysis derives any unset side from the other
    // side and the camera ratio.
    public int analyseWidth = -1;
    public int analyseHeight = -1;
    // Chooses how analyseImage fits a frame to the analysis size: CROP cuts a centred region of
    // the target aspect first, SCALE resizes the whole frame.
    public ScaleType scaleType = ScaleType.SCALE;
    public RectOverlayView rectOverlay;
    public View focusIndicator;
    public Animation enterAnimation;
    public Animation exitAnimation;
    public Runnable focusHideTask;
    // captureImage calls startRecording on the calling thread just before each takePicture.
    public interface TriggerListener {
        void startRecording();

        void stopRecording();
    }
    // While null, analyseImage drops every frame; stopAnalysis clears it before unbinding.
    public AnalyseListener analyseHandler;
    public CaptureCallback captureHandler;
    public TriggerListener triggerHandler;
    public LifecycleOwner lifecycleOwner;
    // Built by startImageCapture for the requested photo size; captureImage does nothing while it
    // is null.
    public CaptureCallback captureTarget;
    public PreviewView previewView;
    // Kept so a capture use case built later by startImageCapture gets the same flash mode.
    public int flashMode;
    public View clickTarget;
    public RelativeLayout focusLayout;
    public int focusWidth;
    public int focusHeight;
    // Filled in as the view is measured and as analysis or capture start; the same instance is
    // handed to analysis listeners.
    public final ResolutionInfo resolutions = new ResolutionInfo();
    public interface CameraReadyListener {
        void onCameraReady(ProcessCameraProvider provider);
    }
    // Holds the result of the most recent bindToLifecycle call.
    public Camera camera;
    public ProcessCameraProvider cameraProvider;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public Preview previewUseCase;
    public CameraSelector cameraSelector;
    public ImageAnalysis imageAnalysis;
    public ImageCapture imageCapture;
    // Guards binding and unbinding through cameraProvider; always taken inside analyseLock or
    // captureLock when both are held.
    @NonNull
    public final Object cameraLock = new Object();
    @NonNull
    public final Object captureLock = new Object();
    @NonNull
    public final Object analyseLock = new Object();
    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Posted by onMeasure, 333 ms after measuring, while analysis is not yet enabled.
    @NonNull
    public final Runnable delayedStartTask = new EnableFlag(this);
    @NonNull
    public final AtomicBoolean analyseEnabled = new AtomicBoolean(false);
    // One-slot guard: analyseImage takes it with compareAndSet, so a frame arriving while another
    // is processed is dropped rather than queued.
    @NonNull
    public final AtomicBoolean analyseBusy = new AtomicBoolean(false);
    // While true, analysis frames are dropped; captureImage can set it for the duration of one
    // capture.
    @NonNull
    public final AtomicBoolean paused = new AtomicBoolean(false);
    @NonNull
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public DisplayOrientedMeteringPointFactory meteringPointFactory;

    // A non-null argument always wins over the matching styled attribute; a null argument falls
    // back to the attribute.
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, MajorAxis majorAxis, CameraRatio ratio, Integer analyseWidth, Integer analyseHeight, ScaleType scaleValue) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Find the LifecycleOwner among the wrapped contexts
        LifecycleOwner owner = null;
        // The walk stops at the first context that is not a ContextWrapper; if no owner is found,
        // lifecycleOwner stays null and nothing binds until setLifecycleOwner supplies one.
        for (Context current = context; current instanceof ContextWrapper; current = ((ContextWrapper) current).getBaseContext()) {
            if (current instanceof LifecycleOwner) {
                owner = (LifecycleOwner) current;
                break;
            }
        }
        lifecycleOwner = owner;
        if (attrs != null) {
            // Attribute indexes used below: 8 ratio, 6 axis, 1 analysis width, 0 analysis height,
            // 2 scale type.
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, AttrIds.cameraViewIds, defStyleAttr, defStyleRes);
            try {
                CameraRatio ratioValue;
                // Attribute value 1 selects 16:9; any other value, or a missing attribute read as
                // -1, gives 4:3.
                if (ratio == null) {
                    ratioValue = CameraRatio.RATIO_4_3;
                    if (array != null && array.getInt(8, -1) == 1)
                        ratioValue = CameraRatio.RATIO_16_9;
                } else {
                    ratioValue = ratio;
                }
                this.cameraRatio = ratioValue;
                MajorAxis axisValue = MajorAxis.X;
                if (majorAxis == null) {
                    // Attribute value 1 selects the Y axis; anything else keeps X.
                    if (array != null && array.getInt(6, -1) == 1)
                        axisValue = MajorAxis.Y;
                } else {
                    axisValue = majorAxis;
                }
                this.majorLayoutAxis = axisValue;
                // A missing attribute yields -1, which leaves the side unset for startAnalysis to
                // derive.
                this.analyseWidth = analyseWidth == null ? array.getInt(1, -1) : analyseWidth;
                this.analyseHeight = analyseHeight == null ? array.getInt(0, -1) : analyseHeight;
                ScaleType scaleTypeValue = ScaleType.SCALE;
                if (scaleValue == null) {
                    // The scale attribute defaults to 0, so a missing attribute selects CROP; any
                    // other value keeps SCALE.
                    if (array != null && array.getInt(2, 0) == 0)
                        scaleTypeValue = ScaleType.CROP;
                } else {
                    scaleTypeValue = scaleValue;
                }
                this.scaleType = scaleTypeValue;
            } finally {
                // Recycled in finally so the typed array is returned even if a read throws.
                array.recycle();
            }
        }
        Context viewContext = getContext();
        // In the layout editor only a labelled black placeholder is shown and no camera is
        // requested.
        if (isInEditMode()) {
            TextView nameView = new TextView(viewContext);
            nameView.setText(CameraView.class.getSimpleName());
            nameView.setTextColor(Color.WHITE);
            nameView.setBackgroundColor(Color.BLACK);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            addView(nameView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            setBackgroundColor(Color.BLACK);
            // Requested here but consumed in onAttachedToWindow, where a listener runs once the
            // provider is ready.
            cameraProviderFuture = ProcessCameraProvider.getInstance(viewContext);
            rectOverlay = new RectOverlayView(viewContext);
            // Children draw in the order added, so the overlay sits below the focus layout and the
            // click target; the PreviewView inserted later at index 0 lies beneath all three.
            addView(rectOverlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            focusLayout = new RelativeLayout(viewContext);
            focusLayout.setVisibility(View.GONE);
            focusWidth = 0;
            focusHeight = 0;
            // The focus layout starts gone and sized 0x0.
            addView(focusLayout, new RelativeLayout.LayoutParams(0, 0));
            // Added last and matching the parent, so it lies on top and receives the touches; its
            // themed selectable background shows press feedback.
            clickTarget = new View(viewContext);
            TypedValue value = new TypedValue();
            viewContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            clickTarget.setBackgroundResource(value.resourceId);
            addView(clickTarget, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setKeepScreenOn(true);
        }
    }

    // Listeners go to clickTarget because it covers the view; in edit mode clickTarget is null and
    // the listener is dropped.
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        if (clickTarget != null)
            clickTarget.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        if (clickTarget != null)
            clickTarget.setOnLongClickListener(l);
    }

    // r is posted to the context's main executor, so deliveries reach listeners on the UI thread.
    // A null r is ignored.
    public final void runOnMainExecutor(@Nullable final Runnable r) {
        if (r == null)
            return;
        Executor exec = ContextCompat.getMainExecutor(getContext());
        exec.execute(r);
    }

    // The owner can be set only once; setting it tries at once to bind every use case that already
    // exists.
    public void setLifecycleOwner(@NonNull LifecycleOwner owner) throws LifecycleAlreadySetException {
        synchronized (cameraLock) {
            if (lifecycleOwner == null) {
                lifecycleOwner = owner;
                bindAllUseCases();
            } else {
                throw new LifecycleAlreadySetException();
            }
        }
    }



    // Starts analysis with the stored size and scale mode.
    public void setAnalyseEventHandler(@Nullable AnalyseListener handler) {
        startAnalysis(handler, null, null, null);
    }
    // Any earlier analysis is stopped first, then the size is resolved and a fresh ImageAnalysis
    // is bound. Failures, including CameraBindException from binding, reach the handler as an
    // exception with a null bitmap.
    public void startAnalysis(@Nullable AnalyseListener handler, @Nullable final Integer analyseWidth, @Nullable final Integer analyseHeight, @Nullable final ScaleType scaleValue) {
        try {
            synchronized (analyseLock) {
                stopAnalysis();
                if (analyseWidth == null && analyseHeight == null) {
                    // Both sides unset: height 300 and width from the ratio, e.g. 4:3 gives
                    // round(300 × 1.333) = 400 and 16:9 gives 533.
                    if (this.analyseWidth < 0 && this.analyseHeight < 0) {
                        this.analyseHeight = 300;
                        this.analyseWidth = Math.round((float) this.analyseHeight * this.cameraRatio.widthToHeight);
                    } else if (this.analyseWidth >= 0) {
                        // Width set, height unset: height follows the ratio, e.g. width 640 at 4:3
                        // gives 480; with both set nothing changes.
                        if (this.analyseHeight < 0)
                            this.analyseHeight = Math.round((float) this.analyseWidth * this.cameraRatio.heightToWidth);
                    } else {
                        this.analyseWidth = Math.round((float) this.analyseHeight * this.cameraRatio.widthToHeight);
                    }
                } else {
                    // An explicit side is used as given and a missing one derived, e.g. width 1000
                    // alone at 4:3 gives height 750.
                    this.analyseWidth = analyseWidth != null ? analyseWidth : Math.round((float) analyseHeight * this.cameraRatio.widthToHeight);
                    this.analyseHeight = analyseHeight != null ? analyseHeight : Math.round((float) analyseWidth * this.cameraRatio.heightToWidth);
                }
                this.scaleType = scaleValue != null ? scaleValue : this.scaleType;
                // analyseImage reads this size when scaling frames in SCALE mode.
                resolutions.analyseResolution = new Size(this.analyseWidth, this.analyseHeight);
                synchronized (cameraLock) {
                    ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
                    builder.setTargetName("ImageAnalysis");
                    // The target resolution requested from CameraX is always 640x480; the analysis
                    // size is applied afterwards in analyseImage.
                    builder.setTargetResolution(new Size(640, 480));
                    imageAnalysis = builder.build();
                    // Each start creates a new cached thread pool for the analyzer.
                    imageAnalysis.setAnalyzer(
                            Executors.newCachedThreadPool(),
                            new ImageAnalysisListener(this));
                    analyseHandler = handler;
                    // Binds now if provider, selector and owner are ready; otherwise the use case
                    // waits for bindAllUseCases.
                    bindUseCase(imageAnalysis);
                }
            }
        } catch (Exception e) {
            // The handler is told that analysis did not start.
            if (handler != null)
                runOnMainExecutor(() -> handler.onCaptureResult(null, e, null));
        }
    }
    // Any earlier capture is stopped first; the photo size is resolved, a CropScaleCallback target
    // is built for it, and a new ImageCapture is bound. Failures reach the handler as an exception
    // with a null bitmap.
    public void startImageCapture(@Nullable CaptureCallback handler, @Nullable final Integer photoWidth, @Nullable final Integer photoHeight) {
        try {
            synchronized (captureLock) {
                stopImageCapture();

                Integer width = photoWidth;
                Integer height = photoHeight;

                // No size given: height 1800 and width from the ratio, e.g. 2400 at 4:3 or 3200 at
                // 16:9.
                if (width == null && height == null) {
                    height = 1800;
                    width = Math.round((float) height * cameraRatio.widthToHeight);
                }
                // One side missing is derived from the other, e.g. width 1000 at 4:3 gives height
                // 750.
                if (width == null)
                    width = Math.round((float) height * cameraRatio.widthToHeight);
                if (height == null)
                    height = Math.round((float) width * cameraRatio.heightToWidth);

                resolutions.captureResolution = new Size(width, height);

                captureTarget = new CropScaleCallback(this, width, height);
                synchronized (cameraLock) {
                    ImageCapture.Builder builder = new ImageCapture.Builder();
                    builder.setTargetName("ImageCapture");
                    // The ratio's aspect ratio constant is handed to the capture builder.
                    builder.setTargetAspectRatio(cameraRatio.aspectRatio);
                    imageCapture = builder.build();
                    // Applies the flash mode stored by setFlashMode.
                    imageCapture.setFlashMode(flashMode);
                    captureHandler = handler;
                    bindUseCase(imageCapture);
                }
            }
        } catch (Exception e) {
            // The handler is told that capture did not start.
            if (handler != null)
                runOnMainExecutor(() -> handler.onCaptured(null, e));
        }
    }

    public int getAnalyseHeight() {
        return analyseHeight;
    }

    public int getAnalyseWidth() {
        return analyseWidth;
    }

    public MajorAxis getMajorLayoutAxis() {
        return majorLayoutAxis;
    }

    public CameraRatio getCameraRatio() {
        return cameraRatio;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    // Stored for capture use cases built later, and applied at once to the current one if it
    // exists.
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        if (imageCapture != null)
            this.imageCapture.setFlashMode(flashMode);
    }

    // Starts capture at four times the analysis size.
    public void setCaptureEventHandler(@Nullable CaptureCallback handler) {
        startCapture(handler, 4.0f);
    }
    // Derives the photo size from the analysis size times size. CROP keeps both analysis sides,
    // e.g. 400x400 with size 4 gives 1600x1600; SCALE with both sides set keeps the major axis and
    // derives the other from the ratio, e.g. 400x400 at 4:3 on axis X gives 1600x1200. With
    // neither side positive, startImageCapture falls back to its 1800-high default.
    public void startCapture(@Nullable CaptureCallback handler, final float size) {
        if (scaleType == ScaleType.CROP) {
            if (analyseWidth > 0 && analyseHeight > 0)
                startImageCapture(handler, Math.round((float) analyseWidth * size), Math.round((float) analyseHeight * size));
            else if (analyseHeight > 0)
                startImageCapture(handler, Math.round((float) analyseHeight * cameraRatio.widthToHeight * size), Math.round((float) analyseHeight * size));
            else if (analyseWidth > 0)
                startImageCapture(handler, Math.round((float) analyseWidth * size), Math.round((float) analyseWidth * cameraRatio.heightToWidth * size));
            else
                startImageCapture(handler, null, null);
        } else if (scaleType == ScaleType.SCALE) {
            if (analyseWidth > 0 && analyseHeight > 0) {
                if (majorLayoutAxis == MajorAxis.Y)
                    startImageCapture(handler, Math.round((float) analyseHeight * cameraRatio.widthToHeight * size), Math.round((float) analyseHeight * size));
                else
                    startImageCapture(handler, Math.round((float) analyseWidth * size), Math.round((float) analyseWidth * cameraRatio.heightToWidth * size));
            } else if (analyseHeight > 0)
                startImageCapture(handler, Math.round((float) analyseHeight * cameraRatio.widthToHeight * size), Math.round((float) analyseHeight * size));
            else if (analyseWidth > 0)
                startImageCapture(handler, Math.round((float) analyseWidth * size), Math.round((float) analyseWidth * cameraRatio.heightToWidth * size));
            else
                startImageCapture(handler, null, null);
        }
    }

    public void setTriggerEventHandler(@Nullable TriggerListener handler) {
        // Taken under captureLock because captureImage and the capture callback read
        // triggerHandler under the same lock.
        synchronized (captureLock) {
            triggerHandler = handler;
        }
    }

    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

    // Does nothing unless startImageCapture has prepared both imageCapture and captureTarget.
    public void captureImage(boolean pause) {
        synchronized (captureLock) {
            if (imageCapture != null && captureTarget != null) {
                // Pauses only when asked and only if not already paused, so the callback lifts
                // just a pause it took itself; a pause set through setPaused survives the capture.
                final boolean pauseAfterCaptured = pause && this.paused.compareAndSet(false, true);
                if (triggerHandler != null)
                    triggerHandler.startRecording();
                // Each shot runs its callback on a new cached thread pool.
                imageCapture.takePicture(
                        Executors.newCachedThreadPool(),
                        new ImageCapturedCallback(pauseAfterCaptured));
            }
        }
    }

    /**
     * Receives one capture: hands the frame (or the error) to captureTarget on the main thread and
     * lifts the pause that captureImage set.
     */
    public class ImageCapturedCallback extends ImageCapture.OnImageCapturedCallback {
        public final CameraView cameraView = CameraView.this;
        public final boolean pauseAfterCaptured;

        public ImageCapturedCallback(boolean pauseAfterCaptured) {
            this.pauseAfterCaptured = pauseAfterCaptured;
        }

        /**
         * Decodes the frame on the capture thread under captureLock and posts the stop-recording
         * and bitmap deliveries to the main executor.
         */
        @Override
        public void onCaptureSuccess(@NonNull ImageProxy image) {
            synchronized (captureLock) {
                if (triggerHandler != null)
                    runOnMainExecutor(new RecordingStopper(this));
                if (captureTarget != null) {
                    Bitmap bitmap = convertToBitmap(image);
                    runOnMainExecutor(new BitmapDelivery(this, bitmap));
                }
            }
            // Lifts the pause after the delivery is posted, so analysis resumes only once this
            // picture has been handled.
            if (pauseAfterCaptured)
                paused.set(false);
            // Closed after conversion so the buffer is released for the next capture.
            image.close();
        }

        /**
         * Reports the failure through the main executor and lifts the pause the same way as a
         * success.
         */
        @Override
        public void onError(@NonNull ImageCaptureException error) {
            if (captureTarget != null)
                runOnMainExecutor(new ResultDelivery(this, error));
            if (pauseAfterCaptured)
                paused.set(false);
        }
    }

    // Clears the handler before unbinding so frames already arriving are dropped; unbinding
    // happens only if the use case is bound.
    public void stopAnalysis() {
        synchronized (analyseLock) {
            analyseHandler = null;
            synchronized (cameraLock) {
                if (cameraProvider != null && imageAnalysis != null && cameraProvider.isBound(imageAnalysis))
                    cameraProvider.unbind(imageAnalysis);
            }
            imageAnalysis = null;
        }
    }

    // Clears the handler, unbinds the capture use case only if bound, and forgets it, so
    // captureImage becomes a no-op until capture is started again.
    public void stopImageCapture() {
        synchronized (captureLock) {
            captureHandler = null;
            synchronized (cameraLock) {
                if (cameraProvider != null && imageCapture != null && cameraProvider.isBound(imageCapture))
                    cameraProvider.unbind(imageCapture);
            }
            imageCapture = null;
        }
    }

    // Frames pass only when a handler exists, analysis is enabled, the view is not paused and the
    // busy slot is free; the slot is claimed last, so a frame rejected by an earlier check never
    // takes it.
    public final void analyseImage(@NonNull ImageProxy image) {
        AnalyseListener handler;
        if ((handler = analyseHandler) == null || !analyseEnabled.get() || paused.get() || !analyseBusy.compareAndSet(false, true))
            return;
        try {
            Size dest = resolutions.analyseResolution;
            Bitmap bitmap = convertToBitmap(image);
            // SCALE mode resizes the whole frame to analyseResolution, skipping frames already
            // that size or non-positive target sizes.
            if (bitmap != null && dest != null && scaleType != ScaleType.CROP) {
                int destWidth = dest.getWidth();
                int destHeight = dest.getHeight();
                if ((bitmap.getWidth() != destWidth || bitmap.getHeight() != destHeight) && destWidth > 0 && destHeight > 0)
                    bitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
            }
            // A frame that could not be decoded is reported as a YuvConversionException on the
            // main executor.
            if (bitmap == null)
                runOnMainExecutor(new ErrorDelivery(this, new YuvConversionException()));
            else {
                // Cuts a centred region with the target aspect. Example: a 640x480 frame for
                // 300x300 has ratio 1.333 > 1.0, so cropWidth = 480 and marginLeft = 80; for
                // 400x225 (1.778) cropHeight = 360 and marginTop = 60.
                if (scaleType == ScaleType.CROP) {
                    int srcWidth = bitmap.getWidth();
                    int srcHeight = bitmap.getHeight();
                    float sourceRatio = (float) srcWidth / (float) srcHeight;
                    float targetRatio = (float) analyseWidth / (float) analyseHeight;
                    if (sourceRatio > targetRatio) {
                        int cropWidth = Math.round((float) srcHeight * targetRatio);
                        int marginLeft = Math.round(((float) srcWidth - (float) cropWidth) / 2f);
                        bitmap = Bitmap.createBitmap(bitmap, marginLeft, 0, cropWidth, srcHeight);
                    } else if (sourceRatio < targetRatio) {
                        int cropHeight = Math.round((float) srcWidth / targetRatio);
                        int marginTop = Math.round(((float) srcHeight - (float) cropHeight) / 2f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, marginTop, srcWidth, cropHeight);
                    }
                }
                // A final filtered resize guarantees the bitmap matches analyseWidth x
                // analyseHeight exactly.
                if (bitmap.getWidth() != analyseWidth || bitmap.getHeight() != analyseHeight)
                    bitmap = Bitmap.createScaledBitmap(bitmap, analyseWidth, analyseHeight, true);
                // The handler runs on the thread that called analyseImage, while errors go through
                // the main executor.
                handler.onCaptureResult(bitmap, null, resolutions);
                analyseBusy.set(false);
            }
        } catch (Exception e) {
            runOnMainExecutor(new ErrorDelivery(this, e));
        } finally {
            // A failed frame frees the slot too, so the next frame is analysed.
            analyseBusy.set(false);
        }
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode())
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Context context = getContext();
                // A view attached again replaces the preview of its earlier attachment.
                if (previewView != null)
                    removeView(previewView);
                previewView = new PreviewView(context, null);
                addView(previewView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                CameraBinder binder = new CameraBinder(this);
                // addListener runs the callback on the main executor when the future completes, or
                // right away if it already has.
                if (cameraProviderFuture != null)
                    cameraProviderFuture.addListener(new CameraFutureCallback(this, binder), ContextCompat.getMainExecutor(getContext()));
            }
            else {
                Context context = getContext();
                TextView errorView = new TextView(context);
                errorView.setText(R.string.camera_error_permission);
                errorView.setTextColor(Color.WHITE);
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                addView(errorView, 0, params);
            }
    }

    // Returns measure specs packed into a Size, not pixel sizes. The major axis keeps its size and
    // mode; the other becomes EXACTLY from the ratio, e.g. axis X with width 1080 at 4:3 gives
    // height round(1080 × 0.75) = 810.
    public static Size computeMeasuredSize(int measuredWidth, int measuredHeight, @NonNull CameraRatio cameraRatio, @NonNull MajorAxis majorLayoutAxis) {
        int width = MeasureSpec.getSize(measuredWidth);
        int height = MeasureSpec.getSize(measuredHeight);
        int widthMode = MeasureSpec.getMode(measuredWidth);
        int heightMode = MeasureSpec.getMode(measuredHeight);
        if (majorLayoutAxis == MajorAxis.Y) {
            width = Math.round((float) height * cameraRatio.widthToHeight);
            widthMode = MeasureSpec.EXACTLY;
        } else {
            height = Math.round((float) width * cameraRatio.heightToWidth);
            heightMode = MeasureSpec.EXACTLY;
        }
        return new Size(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, cameraRatio, majorLayoutAxis);
        // Measures children with the adjusted specs.
        super.onMeasure(size.getWidth(), size.getHeight());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // previewResolution records the sizes of the incoming specs, not the ratio-adjusted ones.
        if (width > 0 && height > 0)
            resolutions.previewResolution = new Size(width, height);
         // Each measure pass while analysis is not enabled cancels and re-posts delayedStartTask,
         // so it runs 333 ms after the last pass.
         if (!analyseEnabled.get()) {
            mainHandler.removeCallbacks(delayedStartTask);
            mainHandler.postDelayed(delayedStartTask, 333);
        }
    }

    // Decodes a YUV_420_888 or JPEG image into an RGB_565 bitmap, two bytes per pixel; returns
    // null for any other format or when decoding fails.
    public static Bitmap convertToBitmap(@NonNull ImageProxy image) {
        byte[] data = null;
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        int format = image.getFormat();
        int width = image.getWidth();
        int height = image.getHeight();
        // YUV planes are copied into one NV21 array, compressed to JPEG at quality 100, then
        // decoded, so each frame is encoded and decoded once.
        if (format == ImageFormat.YUV_420_888) {
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int ySize = yBuffer.remaining();
            int uSize = uBuffer.remaining();
            int vSize = vBuffer.remaining();
            byte[] nv21 = new byte[ySize + uSize + vSize];
            // NV21 expects the V plane before the U plane
            yBuffer.get(nv21, 0, ySize);
            vBuffer.get(nv21, ySize, vSize);
            uBuffer.get(nv21, ySize + vSize, uSize);
            YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
            data = out.toByteArray();
        } else if (format == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer();
            // The whole buffer capacity is read as the JPEG data.
            data = new byte[buffer.capacity()];
            buffer.get(data);
        }
        if (data == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return  BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // Tries to bind preview, capture and analysis in that order; each null use case is skipped.
    public final void bindAllUseCases() {
        synchronized (cameraLock) {
            bindUseCase(previewUseCase);
            bindUseCase(imageCapture);
            bindUseCase(imageAnalysis);
        }
    }

    // Silently does nothing until cameraProvider, cameraSelector and lifecycleOwner are all set.
    // Callers retry through bindAllUseCases once one of them arrives.
    public final void bindUseCase(@Nullable UseCase useCase) {
        if (useCase == null)
            return;
        synchronized (cameraLock) {
            if (cameraProvider != null && cameraSelector != null && lifecycleOwner != null) {
                // A use case already bound is not bound again, though a Preview still has its
                // surface provider set.
                if (!cameraProvider.isBound(useCase))
                    try {
                        camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCase);
                    } catch (IllegalArgumentException e) { // handle exception so we can fill stack trace with use case info
                        String error = "Usecase " + useCase.getClass().getSimpleName() + ":";
                        throw new CameraBindException(error, e);
                    }
                // Needs previewView, which onAttachedToWindow creates before the preview can be
                // bound.
                if (useCase instanceof Preview)
                    ((Preview)useCase).setSurfaceProvider(previewView.getSurfaceProvider());
            }
        }
    }

    // Unbinds and forgets each bound use case; one that is not bound stays referenced, and a
    // forgotten one must be started again after reattaching.
    @Override
    public void onDetachedFromWindow() {
        if (cameraProvider != null) {
            if (previewUseCase != null && cameraProvider.isBound(previewUseCase)) {
                cameraProvider.unbind(previewUseCase);
                previewUseCase = null;
            }
            if (imageCapture != null && cameraProvider.isBound(imageCapture)) {
                cameraProvider.unbind(imageCapture);
                imageCapture = null;
            }
            if (imageAnalysis != null && cameraProvider.isBound(imageAnalysis)) {
                cameraProvider.unbind(imageAnalysis);
                imageAnalysis = null;
            }
        }
        super.onDetachedFromWindow();
    }



    public static class YuvConversionException extends Exception {
        public YuvConversionException() {
            super("Error converting YUV_420_888 to Bitmap.");
        }
    }

    public static class CameraBindException extends RuntimeException {
        public CameraBindException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class LifecycleAlreadySetException extends Exception {
        public LifecycleAlreadySetException() {
            super("LifecycleOwner for CameraView already set!");
        }
    }

    // Integer values follow the scale attribute, where 0 means CROP.
    public enum ScaleType {
        CROP(0), SCALE(1);

        ScaleType(int value) {
        }
    }

    // Names the axis whose measured size is kept; the other axis is derived from the camera ratio.
    public enum MajorAxis {
        X(0), Y(1);

        MajorAxis(int value) {
        }
    }

    // The aspectRatio values 0 and 1 line up with CameraX's AspectRatio.RATIO_4_3 and RATIO_16_9,
    // which startImageCapture passes to the builder.
    public enum CameraRatio {
        RATIO_4_3(0), RATIO_16_9(1);
        public final int ratioWidth;
        public final int ratioHeight;
        public final int aspectRatio;
        public final float widthToHeight;
        public final float heightToWidth;
        CameraRatio(int aspectRatio) {
            // The aspect ratio constant doubles as the selector: 1 means 16:9 (1.778 and 0.5625),
            // otherwise 4:3 (1.333 and 0.75).
            ratioWidth = aspectRatio == 1 ? 16 : 4;
            ratioHeight = aspectRatio == 1 ? 9 : 3;
            this.aspectRatio = aspectRatio;
            widthToHeight = (float) ratioWidth / (float)ratioHeight;
            heightToWidth = 1.0f / widthToHeight;
        }
    }

    // The private constructor lets only CameraView create an instance; fields stay null until the
    // matching size is known.
    public static class ResolutionInfo {
        public Size previewResolution;
        public Size captureResolution;
        public Size analyseResolution;
        private ResolutionInfo() { }
        @NonNull
        @Override
        public String toString() {
            // Lists only the defined sizes, e.g. "Preview: 1080x1440, Analyse: 400x300".
            if (previewResolution == null && captureResolution == null && analyseResolution == null)
                return "All resolutions are undefined";
            List<String> list = new ArrayList<>();
            if (previewResolution != null) {
                list.add("Preview: " + previewResolution.getWidth() + "x" + previewResolution.getHeight());
            }
            if (captureResolution != null) {
                list.add("Capture: " + captureResolution.getWidth() + "x" + captureResolution.getHeight());
            }
            if (analyseResolution != null) {
                list.add("Analyse: " + analyseResolution.getWidth() + "x" + analyseResolution.getHeight());
            }
            return TextUtils.join(", ", list);
        }
    }

    // On a failed start the bitmap is null and the exception is set.
    public interface CaptureCallback {
        void onCaptured(@Nullable Bitmap bitmap, @Nullable Exception e);
    }

    // On a failed start or frame the bitmap is null and the exception is set.
    public interface AnalyseListener {
        void onCaptureResult(Bitmap bitmap, Exception e, ResolutionInfo info);
    }

}
