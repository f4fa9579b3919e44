package app.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View capable of viewing from a device camera.
 */
@SuppressLint("ViewConstructor")
public class CameraView extends RelativeLayout {

    /**
     * Used whenever no ratio is passed to the constructor. It drives the layout height or width,
     * the default analyse size and the default capture size.
     */
    public static final CameraRatio DEFAULT_RATIO = CameraRatio.RATIO_4_3;

    /**
     * Listener for events when analysing captured images.
     */
    public interface AnalyseListener {
        void onAnalyse(Bitmap image, Exception exception, ResolutionInfo resolutionInfo);
    }

    /**
     * Listener for events when capturing images.
     */
    public interface CaptureListener {

        /**
         * The given source image has been captured as a bitmap.
         *
         * @param image     The captured image.
         * @param exception The exception if anything went wrong; null otherwise.
         */
        void onCaptured(Bitmap image, Exception exception);
    }

    /**
     * Listener for events of lifecycle.
     */
    public interface StateListener {
        void onCameraProviderReady(ProcessCameraProvider provider);
    }

    /**
     * Listener for events when a capture trigger starts and stops.
     */
    public interface TriggerListener {
        void onStopTrigger();

        void onStartTrigger();
    }

    public static class LifecycleAlreadySetException extends Exception {

        public LifecycleAlreadySetException() {
            super("LifecycleOwner for CameraView already set!");
        }
    }

    public static class YuvConversionException extends Exception {

        public YuvConversionException() {
            super("Error converting YUV_420_888 to Bitmap.");
        }
    }

    /**
     * Allowed preview/capture ratios. The setting provides the properties
     * for the preview layout and capture processing.
     */
    public enum CameraRatio {

        /**
         * For 4:3, widthOverHeight is 4/3 ≈ 1.333 and heightOverWidth is 0.75. For 16:9 they are ≈
         * 1.778 and 0.5625.
         */
        RATIO_4_3(0),
        RATIO_16_9(1);

        public final int widthRatio;
        public final int heightRatio;
        public final int aspectRatio;
        public final float widthOverHeight;
        public final float heightOverWidth;

        /**
         * Any type other than 1 yields the 4:3 values. Both float ratios are derived from the
         * integer pair, so the two always multiply to 1.
         */
        CameraRatio(int type) {
            // Width:
            widthRatio = ((type == 1) ? 16 : 4);
            // Height:
            heightRatio = ((type == 1) ? 9 : 3);
            // Orientation:
            aspectRatio = ((type == 1) ? 1 : 0);
            // Width relative to height:
            widthOverHeight = (float) widthRatio / (float) heightRatio;
            // Height relative to width:
            heightOverWidth = 1f / widthOverHeight;
        }
    }

    /**
     * Major axis of layout: the measured size along this axis is kept, the size
     * along the other axis is computed from the {@link CameraRatio}.
     * {@link #X} keeps the width, {@link #Y} keeps the height.
     */
    public enum MajorAxis {
        X(0),
        Y(1);

        MajorAxis(int type) {}
    }

    /**
     * Scale settings for analysed images.
     *
     * <ul>
     * <li>{@link #CROP} Analysed images are scaled and cropped to the requested size.</li>
     * <li>{@link #SCALE} Default mode, analysed images are not cropped.</li>
     * </ul>
     */
    public enum ScaleType {
        CROP(0),
        SCALE(1);

        ScaleType(int type) {}
    }

    /**
     * Contains all resolutions used by this {@link CameraView}.
     */
    public static class ResolutionInfo {

        /**
         * Each size stays null until it is first computed: preview in onMeasure, capture in
         * captureAtSize, analyse in startAnalysis.
         */
        public Size previewSize, captureSize, analyseSize;

        @NonNull
        @Override
        public String toString() {
            // Only the defined sizes are listed, for example "Preview: 1080x810, Capture:
            // 2400x1800".
            if (previewSize == null && captureSize == null && analyseSize == null) {
                return "All resolutions are undefined";
            }
            ArrayList<String> resolutions = new ArrayList<>();
            if (previewSize != null) {
                resolutions.add("Preview: " + previewSize.getWidth() + "x" + previewSize.getHeight());
            }
            if (captureSize != null) {
                resolutions.add("Capture: " + captureSize.getWidth() + "x" + captureSize.getHeight());
            }
            if (analyseSize != null) {
                resolutions.add("Analyse: " + analyseSize.getWidth() + "x" + analyseSize.getHeight());
            }
            return TextUtils.join(", ", resolutions);
        }
    }

    // Internal, stateful:
    public final Object cameraLock = new Object();
    /**
     * Every method that needs cameraLock together with captureLock or analysisLock takes
     * cameraLock last. Keep that order to avoid lock-order deadlocks.
     */
    public final Object captureLock = new Object();
    public final Object analysisLock = new Object();
    /**
     * All three handlers post to the main looper, so the measure, start and stop tasks run on the
     * UI thread.
     */
    public final Handler measureHandler = new Handler(Looper.getMainLooper());
    public final Runnable measureTask = new MeasuredFlagSetter(this);
    public final Handler startHandler = new Handler(Looper.getMainLooper());
    public final Runnable startTask = new PermissionChecker(this);
    public final Handler stopHandler = new Handler(Looper.getMainLooper());
    public final Runnable stopTask = new UseCaseUnbinder(this);
    /**
     * Stays false until the delayed measure task runs. analyzeImage drops every frame until then.
     */
    public final AtomicBoolean measured = new AtomicBoolean(false);
    public final AtomicBoolean firstAttach = new AtomicBoolean(true);
    /**
     * Cleared at once on detach, so frames arriving after detach are dropped before the stop task
     * runs.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set while a frame is being converted and delivered. It keeps analysis to one frame at a
     * time.
     */
    public final AtomicBoolean analysing = new AtomicBoolean(false);
    /**
     * Starts true, so analysis frames are dropped until setPaused(false) is called.
     */
    public final AtomicBoolean paused = new AtomicBoolean(true);

    // Internal, general purpose:
    public RelativeLayout hiddenLayout;
    public View touchTarget; // Overlay target for touch listeners and highlighting.

    // Internal, lifecycle:
    @Nullable public LifecycleOwner lifecycleOwner;
    @Nullable public ProcessCameraProvider cameraProvider;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    @Nullable public Preview.SurfaceProvider surfaceProvider;
    /**
     * captureResultHandler is replaced on every captureAtSize call with the width and height
     * computed there.
     */
    @Nullable public CaptureListener captureListener, captureResultHandler;
    @Nullable public AnalyseListener analyseListener;
    @Nullable public TriggerListener triggerListener;
    @Nullable public Camera camera;

    // Internal, use-cases:
    @Nullable public ImageAnalysis imageAnalysis;
    @Nullable public ImageCapture imageCapture;
    @Nullable public DisplayOrientedMeteringPointFactory meteringPointFactory;
    @Nullable public Preview preview;

    // Layout properties:
    public MajorAxis majorLayoutAxis = MajorAxis.X; // Which axis is major when measuring.
    public CameraRatio cameraRatio = DEFAULT_RATIO;
    public CameraSelector cameraSelector;
    public int flashMode;
    /**
     * Passed unchanged to the analysis and capture builders. Values 0 and 2 also make the analysis
     * request portrait 480x640.
     */
    public int targetRotation = 0;
    /**
     * -1 marks an unset size. The constructor only overwrites it with positive values.
     */
    public int analyseWidth = -1, analyseHeight = -1;
    public ScaleType scaleType = ScaleType.SCALE;
    public final ResolutionInfo resolutionInfo = new ResolutionInfo();

    /**
     * The preview view in this layout.
     */
    public PreviewView previewView;

    /**
     * Create a new instance. When no lifecycle owner is given, the chain of
     * wrapped contexts is searched for one.
     *
     * @param context        The context for the view.
     * @param lifecycleOwner The {@link LifecycleOwner} for binding the camera use-cases, or null.
     */
    @SuppressWarnings("unused")
    public CameraView(Context context, @Nullable LifecycleOwner lifecycleOwner, @Nullable CameraRatio cameraRatio, @Nullable Integer targetRotation, @Nullable MajorAxis majorAxis, @Nullable Integer analyseWidth, @Nullable Integer analyseHeight, @Nullable ScaleType scaleType) {
        // The owner is looked up before any field is set, so an explicit owner argument always
        // wins over one found in the context chain.
        super(context);
        // Detect (nested) lifecycle:
        if (lifecycleOwner == null) {
            // The walk stops at the first context that is not a ContextWrapper. A LifecycleOwner
            // that is not a wrapper is not found, and lifecycleOwner stays null.
            Context possibleLifecycleContext = context;
            while (possibleLifecycleContext instanceof ContextWrapper) {
                if (possibleLifecycleContext instanceof LifecycleOwner) {
                    lifecycleOwner = (LifecycleOwner) possibleLifecycleContext;
                    break;
                }
                possibleLifecycleContext = ((ContextWrapper) possibleLifecycleContext).getBaseContext();
            }
        }
        this.lifecycleOwner = lifecycleOwner;
        if (cameraRatio != null) this.cameraRatio = cameraRatio;
        if (targetRotation != null) this.targetRotation = targetRotation;
        if (majorAxis != null) this.majorLayoutAxis = majorAxis;
        // Zero or negative sizes are ignored and leave the -1 sentinel in place.
        if (analyseWidth != null && analyseWidth > 0) this.analyseWidth = analyseWidth;
        if (analyseHeight != null && analyseHeight > 0) this.analyseHeight = analyseHeight;
        if (scaleType != null) this.scaleType = scaleType;

        // Initialise layout:
        Context context_ = getContext();
        // In the layout editor only a labelled placeholder is added. touchTarget and
        // cameraProviderFuture stay null, and the click setters do nothing.
        if (isInEditMode()) {
            TextView preview = new TextView(context_);
            preview.setText(CameraView.class.getSimpleName());
            preview.setTextColor(Color.WHITE);
            preview.setBackgroundColor(Color.BLACK);
            preview.setGravity(Gravity.CENTER);
            preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LayoutParams params =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(preview, params);
        } else {
            this.setBackgroundColor(Color.BLACK);

            // Create managed camera provider future:
            cameraProviderFuture = ProcessCameraProvider.getInstance(context_);

            // Create hidden layout:
            hiddenLayout = new RelativeLayout(context_);
            // GONE with 0x0 params, so this child never takes space or draws.
            hiddenLayout.setVisibility(GONE);
            LayoutParams hiddenParams = new LayoutParams(0, 0);
            this.addView(hiddenLayout, hiddenParams);

            // Create overlay view, used for touch listeners and highlighted as a ripple on tap:
            touchTarget = new View(context_);
            // The theme's selectableItemBackground gives the ripple on tap. The attribute is
            // resolved to a resource id first, because setBackgroundResource needs an id.
            TypedValue outValue = new TypedValue();
            context_.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            touchTarget.setBackgroundResource(outValue.resourceId);
            LayoutParams touchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added after the other children, so it sits on top and receives touches. The click
            // setters below forward to it.
            this.addView(touchTarget, touchParams);

            // Set general view properties:
            this.setKeepScreenOn(true);
        }
    }

    /**
     * Keeps the major axis size from the parent and forces the other axis to EXACTLY the
     * ratio-derived size. The parent's constraint on the minor axis is discarded.
     */
    public static Size computeSize(
            int widthMeasureSpec,
            int heightMeasureSpec,
            CameraRatio ratio,
            MajorAxis majorAxis) {
        // First, compute the internal bounds of this layout:
        int widthSizeInternal = MeasureSpec.getSize(widthMeasureSpec);
        int heightSizeInternal = MeasureSpec.getSize(heightMeasureSpec);
        int widthModeInternal = MeasureSpec.getMode(widthMeasureSpec);
        int heightModeInternal = MeasureSpec.getMode(heightMeasureSpec);

        // Intermediate step: Force match one of the dimensions to create maximum inside parent.
        if (majorAxis == MajorAxis.Y) {
            widthModeInternal = MeasureSpec.EXACTLY;
            // For example, Y major, 4:3, height 900 gives width round(900 × 1.333) = 1200 EXACTLY.
            widthSizeInternal = Math.round(heightSizeInternal * ratio.widthOverHeight);
        } else {
            heightModeInternal = MeasureSpec.EXACTLY;
            // For example, X major, 4:3, width 1080 gives height round(1080 × 0.75) = 810 EXACTLY.
            heightSizeInternal = Math.round(widthSizeInternal * ratio.heightOverWidth);
        }

        // Propagate the forced constraints regardless of the other constraint given by parent:
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSizeInternal, widthModeInternal);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSizeInternal, heightModeInternal);
        // The Size carries the two packed MeasureSpec ints, not pixels. Callers must pass
        // getWidth()/getHeight() straight on as specs.
        return new Size(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Convert an image to a Bitmap.
     *
     * @param image    The image to convert.
     * @param desired  The rotated size of the desired resulting Bitmap.
     * @param cropping Whether to scale and crop to the desired size.
     * @return The converted bitmap, or null on failed conversion.
     */
    @Nullable
    public static Bitmap convertImageToBitmap(@NonNull ImageProxy image, @Nullable Size desired, boolean cropping) {
        // Obtain image meta / theoretical size:
        int rotation = image.getImageInfo().getRotationDegrees();
        // Only 90 and 270 swap the axes. This flag later decides whether the crop targets are
        // swapped and whether a matrix rotation is applied.
        boolean rotated = (rotation == 90 || rotation == 270);
        int format = image.getFormat();
        int theoreticalHeight = image.getWidth();
        int theoreticalWidth = image.getHeight();
        // At 90/270 the width and height are taken unswapped, otherwise swapped. The YUV path
        // encodes its JPEG with these dimensions.
        int widthDescription = rotated ? theoreticalWidth : theoreticalHeight;
        int heightDescription = rotated ? theoreticalHeight : theoreticalWidth;

        // Extract byte data from plane proxies and convert:
        byte[] bytes = null;
        if (format == ImageFormat.YUV_420_888) {
            // Extract planes as byte buffers:
            ImageProxy.PlaneProxy[] planes = image.getPlanes();
            // Planes are returned in Y U V order:
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int ySize = yBuffer.remaining();
            int uSize = uBuffer.remaining();
            int vSize = vBuffer.remaining();
            // Rearrange into y-uv-packed byte array:
            byte[] raw = new byte[ySize + uSize + vSize];
            // V is copied before U because the array is later read as NV21, which orders the
            // chroma bytes V first.
            yBuffer.get(raw, 0, ySize);
            vBuffer.get(raw, ySize, vSize);
            uBuffer.get(raw, ySize + vSize, uSize);
            // Rotate if necessary:
            if (rotation != 0) {
                // Only 0, 90, 180 and 270 are accepted. Any other value throws, and analyzeImage
                // reports that through its catch.
                if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
                    throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
                }
                byte[] rotated_ = new byte[raw.length];
                // Original, y-uv-packed arrays:
                int yLength = theoreticalHeight * theoreticalWidth;
                // Pre-compute operations, important: rotation % 90 == 0.
                boolean isRotated180 = ((rotation % 180) != 0);
                boolean heightIsLong = ((rotation % 270) != 0);
                boolean largerHeight = rotation >= 180;
                // Rotate plane-wise:
                for (int i = 0; i < theoreticalWidth; i++) {
                    for (int j = 0; j < theoreticalHeight; j++) {
                        // Index original plane:
                        int plainIndex = i * theoreticalHeight + j;
                        int uIndex = yLength + (i >> 1) * theoreticalHeight + (j & ~1);
                        int vIndex = uIndex + 1;
                        // Obtain destination measurements:
                        int newHeight = isRotated180 ? theoreticalWidth : theoreticalHeight;
                        int newWidth = isRotated180 ? theoreticalHeight : theoreticalWidth;
                        int newI = isRotated180 ? i : j;
                        int newJ = isRotated180 ? j : i;
                        // Invert when change of axis:
                        newI = heightIsLong ? newHeight - newI - 1 : newI;
                        newJ = largerHeight ? newWidth - newJ - 1 : newJ;
                        // Index rotated plane:
                        int rotatedPlainIndex = newJ * newHeight + newI;
                        int rotatedUIndex = yLength + (newJ >> 1) * newHeight + (newI & ~1);
                        int rotatedVIndex = rotatedUIndex + 1;
                        // Assign:
                        rotated_[rotatedPlainIndex] = (byte) (0xff & raw[plainIndex]);
                        rotated_[rotatedUIndex] = (byte) (0xff & raw[uIndex]);
                        rotated_[rotatedVIndex] = (byte) (0xff & raw[vIndex]);
                    }
                }
                // From here on, raw holds the rotated planes that are encoded below.
                raw = rotated_;
            }
            // Convert byte array to JPEG:
            YuvImage yuv = new YuvImage(
                    raw,
                    ImageFormat.NV21,
                    widthDescription,
                    heightDescription,
                    null);
            // Quality 100 keeps the intermediate JPEG as close to the YUV data as the encoder
            // allows, before it is decoded again.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(
                    new Rect(0, 0, widthDescription, heightDescription),
                    100,
                    stream);
            // Switch to conversion from JPEG:
            bytes = stream.toByteArray();
            // The YUV path has already handled rotation, so the matrix rotation at the end is
            // skipped for it.
            rotated = false;
        } else if (format == ImageFormat.JPEG) {
            // Obtain plane proxy in bytes:
            ByteBuffer bytebuffer = image.getPlanes()[0].getBuffer();
            // The whole buffer capacity is read, not just the remaining bytes.
            bytes = new byte[bytebuffer.capacity()];
            bytebuffer.get(bytes);
        }

        // Validate bytes:
        if (bytes == null) {
            // Formats other than YUV_420_888 and JPEG end here with null.
            return null;
        }

        // Decode bytes to bitmap and configure:
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap != null && desired != null) {
            // Conditionally scale and crop to external specs:
            if (cropping) {
                // When the bitmap will still be rotated by 90/270, the target is swapped, so the
                // size matches after rotation.
                int targetWidth = rotated ? desired.getHeight() : desired.getWidth();
                int targetHeight = rotated ? desired.getWidth() : desired.getHeight();
                int sourceWidth = bitmap.getWidth();
                int sourceHeight = bitmap.getHeight();
                boolean sameSize = sourceWidth == targetWidth && sourceHeight == targetHeight;
                // A matching size or a non-positive target skips scaling and cropping entirely.
                if (!sameSize && targetWidth > 0 && targetHeight > 0) {
                    float sourceRatio = (float) sourceWidth / sourceHeight;
                    float targetRatio = (float) targetWidth / (float) targetHeight;
                    if (sourceRatio > targetRatio) {
                        // Wider than desired: match height, crop width centered.
                        int scaledWidth = Math.round(targetHeight * sourceRatio);
                        // For example, source 640x480 (1.333) and target 300x300 (1.0): scale to
                        // 400x300, then crop 300 wide starting at x = 50.
                        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, targetHeight, false);
                        if (cropping) {
                            bitmap = Bitmap.createBitmap(bitmap, Math.round(Math.abs(scaledWidth - targetWidth) / 2f), 0,
                                    targetWidth, targetHeight);
                        }
                    }
                    if (sourceRatio < targetRatio) {
                        // Taller than desired: match width, crop height centered.
                        int scaledHeight = Math.round(targetWidth / sourceRatio);
                        // For example, source 480x640 (0.75) and target 300x300: scale to 300x400,
                        // then crop 300 high starting at y = 50.
                        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, scaledHeight, false);
                        if (cropping) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(Math.abs(scaledHeight - targetHeight) / 2f),
                                    targetWidth, targetHeight);
                        }
                    }
                }
            }
            // Rotate to theoretical, albeit only if necessary:
            if (!rotated) {
                // A bitmap from the YUV path, or a JPEG at 0 or 180, is returned without rotation.
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A 90/270 rotation swaps the dimensions. The rotated bitmap is then scaled to height
            // x width, which restores those swapped dimensions.
            return Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false), height,
                    width, false);
        } else {
            return bitmap;
        }
    }

    /**
     * Analyse a frame from the image analyser.
     */
    public final void analyzeImage(@NonNull ImageProxy image) {
        // Fail fast:
        if (this.analyseListener == null || !started.get() || !measured.get()) {
            // No listener, not started or not yet measured all drop the frame before any
            // conversion work.
            return;
        }
        // compareAndSet claims the single conversion slot. Frames that arrive while another is in
        // flight are dropped, not queued.
        if (paused.get() || !this.analysing.compareAndSet(false, true)) {
            return;
        }

        // Throw event forward:
        try {
            boolean cropping = (scaleType == ScaleType.CROP);
            // The analyse size is null until startAnalysis has run, and in that case no scaling or
            // cropping is applied.
            Bitmap image_ = convertImageToBitmap(image, resolutionInfo.analyseSize, cropping);
            if(image_ == null){
                // A null bitmap is reported on the main executor instead of being delivered to the
                // listener.
                runOnMainExecutor(new ErrorReporter(this, new YuvConversionException()));
                this.analysing.set(false);
                return;
            }
            this.analyseListener.onAnalyse(image_, null, resolutionInfo);
            // The slot is released only after the listener returns. A slow listener therefore
            // throttles the frame rate.
            this.analysing.set(false);
        } catch (Exception e) {
            // Provide new exception to main thread:
            runOnMainExecutor(new ErrorReporter(this, e));
            this.analysing.set(false);
        }
    }

    /**
     * Start image analysis with given {@link AnalyseListener}.<br><br>
     * See also: {@link #setAnalyseEventHandler(AnalyseListener)}
     *
     * @param listener   {@link AnalyseListener} to provide analysis callbacks to.
     * @param width      The maximal image width: Integer or null.
     * @param height     The maximal image height: Integer or null.
     * @param scaleType  The resize mode applied to the bitmap: SCALE or CROP, or null to keep the current one; see {@link ScaleType}.
     */
    public void startAnalysis(@NonNull AnalyseListener listener, @Nullable Integer width, @Nullable Integer height, @Nullable ScaleType scaleType) {
        // On a failure while configuring, analysis stays cleared and the listener is told.
        try {
            synchronized (analysisLock) {
                // The previous analysis use-case is unbound and its listener dropped before the
                // new sizes are computed.
                clearAnalysis();
                if (width == null && height == null) {
                    // Obtain from requested measures:
                    if (analyseWidth >= 0 || analyseHeight >= 0) {
                        // With only one stored dimension set, the other follows from the ratio.
                        // For example, height 300 at 4:3 gives width 400.
                        if (analyseWidth < 0) {
                            analyseWidth = Math.round(analyseHeight * cameraRatio.widthOverHeight);
                        } else if (analyseHeight < 0) {
                            analyseHeight = Math.round(analyseWidth * cameraRatio.heightOverWidth);
                        }
                    } else {
                        // use defaults:
                        analyseHeight = 300;
                        // Defaults to 300 high: 400 wide at 4:3, round(533.3) = 533 at 16:9.
                        analyseWidth = Math.round(analyseHeight * cameraRatio.widthOverHeight);
                    }
                } else {
                    // An explicit width or height overrides the stored sizes. A missing one is
                    // derived from the ratio, and the result is written back as the new stored
                    // size.
                    if (width == null) {
                        width = Math.round(height * cameraRatio.widthOverHeight);
                    } else if (height == null) {
                        height = Math.round(width * cameraRatio.heightOverWidth);
                    }
                    analyseWidth = width;
                    analyseHeight = height;
                }
                if (scaleType != null) {
                    CameraView.this.scaleType = scaleType;
                }
                // analyzeImage reads this size as the target for scaling and cropping.
                resolutionInfo.analyseSize = new Size(analyseWidth, analyseHeight);
                synchronized (cameraLock) {
                    unbindUseCase(imageAnalysis);
                    // The targetRotation values 0 and 2 request portrait 480x640, all others landscape
                    // 640x480. Both are marked OPTIONAL.
                    boolean flipAspectRatio = targetRotation == 0 || targetRotation == 2;
                    Size resolution = flipAspectRatio ? new Size(480, 640) : new Size(640, 480);
                    ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
                    builder.setTargetResolution(resolution);
                    builder.setTargetRotation(targetRotation);
                    imageAnalysis = builder.build();
                    imageAnalysis.setAnalyzer(
                            Executors.newCachedThreadPool(),
                            new AnalyzerProxy(this));
                    // The listener is set only after the new use-case is configured, and before it
                    // is bound.
                    this.analyseListener = listener;
                    CameraView.this.bindUseCase(imageAnalysis);
                }
            }
        } catch (Exception e) {
            runOnMainExecutor(() -> listener.onAnalyse(null, e, null));
        }
    }

    /**
     * Start capturing bitmaps with a size derived from the analyse size and the
     * {@link ScaleType}; with both analyse sizes undefined, a default size is used.
     *
     * @param listener Listener for capture events.
     * @param scalar   The scalar to adjust the obtained capture size by:
     *                 {@code scalar x analyseWidth} etc.
     */
    public void startCapture(@NonNull CaptureListener listener, float scalar) {
        // Capture sizes are derived from the stored analyse sizes, so calling startAnalysis first
        // changes the capture resolution.
        if (scaleType == ScaleType.CROP) {
            if (analyseWidth > 0 && analyseHeight > 0) {
                // Use analyse proportions and scale by standard.
                int captureWidth = Math.round(scalar * analyseWidth);
                // For example, analyse 400x300 with scalar 4 gives 1600x1200.
                int captureHeight = Math.round(scalar * analyseHeight);
                captureAtSize(listener, captureWidth, captureHeight);
            } else if (analyseHeight > 0) {
                // Compute prop given camera ratio and scale by standard:
                int captureWidth = Math.round(analyseHeight * cameraRatio.widthOverHeight * scalar);
                int captureHeight = Math.round(scalar * analyseHeight);
                captureAtSize(listener, captureWidth, captureHeight);
            } else if (analyseWidth > 0) {
                // Compute prop given camera ratio and scale by standard:
                int captureWidth = Math.round(scalar * analyseWidth);
                int captureHeight = Math.round(analyseWidth * cameraRatio.heightOverWidth * scalar);
                captureAtSize(listener, captureWidth, captureHeight);
            } else {
                // With no analyse size known, captureAtSize falls back to its 1800-high default.
                captureAtSize(listener, null, null);
            }
        } else if (scaleType == ScaleType.SCALE) {
            if (analyseWidth > 0 && analyseHeight > 0) {
                // Compute prop given camera ratio and major axis and scale by standard:
                int captureWidth;
                int captureHeight;
                // In SCALE mode the major layout axis decides which analyse dimension is kept. The
                // other is recomputed from the camera ratio.
                if (majorLayoutAxis == MajorAxis.Y) {
                    captureWidth = Math.round(analyseHeight * cameraRatio.widthOverHeight * scalar);
                    captureHeight = Math.round(scalar * analyseHeight);
                } else {
                    captureWidth = Math.round(scalar * analyseWidth);
                    captureHeight = Math.round(analyseWidth * cameraRatio.heightOverWidth * scalar);
                }
                captureAtSize(listener, captureWidth, captureHeight);
            } else if (analyseHeight > 0) {
                // Compute prop given camera ratio and scale by standard:
                int captureWidth = Math.round(analyseHeight * cameraRatio.widthOverHeight * scalar);
                int captureHeight = Math.round(scalar * analyseHeight);
                captureAtSize(listener, captureWidth, captureHeight);
            } else if (analyseWidth > 0) {
                // Compute prop given camera ratio and scale by standard:
                int captureWidth = Math.round(scalar * analyseWidth);
                int captureHeight = Math.round(analyseWidth * cameraRatio.heightOverWidth * scalar);
                captureAtSize(listener, captureWidth, captureHeight);
            } else {
                captureAtSize(listener, null, null);
            }
        }
    }

    /**
     * Bind a {@link ImageCapture} use-case to enable captures at configured sizes.
     * See also {@link #startCapture(CaptureListener, float)}
     *
     * @param listener Listener for capture events.
     * @param width    The maximal image width: Integer or null.
     * @param height   The maximal image height: Integer or null.
     */
    public void captureAtSize(@NonNull CaptureListener listener, @Nullable Integer width, @Nullable Integer height) {
        try {
            synchronized (captureLock) {
                clearCapture();
                int captureWidth, captureHeight;
                if (width == null && height == null) {
                    // Default height is 1800: 2400 wide at 4:3, 3200 at 16:9.
                    captureHeight = 1800;
                    captureWidth = Math.round(captureHeight * cameraRatio.widthOverHeight);
                } else {
                    captureWidth = ((width == null) ? Math.round(height * cameraRatio.widthOverHeight) : width);
                    captureHeight = ((height == null) ? Math.round(width * cameraRatio.heightOverWidth) : height);
                }
                // Recorded before binding, so resolutionInfo reflects the request even if binding
                // fails.
                resolutionInfo.captureSize = new Size(captureWidth, captureHeight);
                // A new result handler is created for every call, carrying the computed target
                // size.
                captureResultHandler = new CropScaler(CameraView.this, captureWidth, captureHeight);
                synchronized (cameraLock) {
                    // The previous capture use-case is unbound before its field is replaced, so
                    // two are never bound at once from here.
                    unbindUseCase(imageCapture);
                    ImageCapture.Builder builder = new ImageCapture.Builder();
                    builder.setTargetRotation(targetRotation);
                    builder.setTargetAspectRatio(cameraRatio.aspectRatio);
                    imageCapture = builder.build();
                    // The stored flashMode is applied, so a mode set before capture started still
                    // takes effect.
                    imageCapture.setFlashMode(flashMode);
                    // On an exception in this block the capture stays cleared and the listener is
                    // told.
                    this.captureListener = listener;
                    bindUseCase(imageCapture);
                }
            }
        } catch (Exception e) {
            runOnMainExecutor(() -> listener.onCaptured(null, e));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super layout measurement:
        Size newSpecs = computeSize(widthMeasureSpec, heightMeasureSpec, cameraRatio, majorLayoutAxis);
        // The parent measures with the ratio-forced specs, not the specs it originally gave.
        super.onMeasure(newSpecs.getWidth(), newSpecs.getHeight());

        // Provide converse views with new dimension:
        int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The preview size is recorded from the parent's original specs, not the ratio-forced
        // ones.
        int previewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Zero-sized passes, such as a measure with no constraint, do not overwrite a known
        // preview size.
        if(previewWidth > 0 && previewHeight > 0){
            resolutionInfo.previewSize = new Size(previewWidth, previewHeight);
        }

        // Launch readiness check:
        if (!measured.get()) {
            // Each measure pass restarts the 333 ms delay, so the ready flag is only set once
            // measuring has stopped.
            measureHandler.removeCallbacks(measureTask);
            measureHandler.postDelayed(measureTask, 333L);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void bindAllUseCases() {
        // Null use-cases are skipped by bindUseCase, so only the ones already created are bound.
        synchronized (cameraLock) {
            bindUseCase(preview);
            bindUseCase(imageCapture);
            bindUseCase(imageAnalysis);
        }
    }

    /**
     * Safely bind the given use-case to the {@link #cameraProvider}.
     *
     * @param useCase The use-case to bind, may be null.
     */
    public final void bindUseCase(@Nullable UseCase useCase) {
        // Null use-cases are ignored, so callers may pass fields that are not created yet.
        if (useCase == null) {
            return;
        }
        synchronized (cameraLock) {
            // Nothing is bound until provider, selector and owner are all set. setLifecycleOwner
            // then binds everything through bindAllUseCases.
            if (cameraProvider != null && cameraSelector != null && lifecycleOwner != null) {
                if (!cameraProvider.isBound(useCase)) {
                    if (useCase instanceof Preview) {
                        Preview preview_ = (Preview) useCase;
                        // The surface provider is taken from previewView once and reused on later
                        // binds.
                        if (surfaceProvider == null)
                            surfaceProvider = previewView.getSurfaceProvider();
                        preview_.setSurfaceProvider(surfaceProvider);
                    }
                    camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCase);
                }
            }
        }
    }

    /**
     * Stop image analysing, and if you wish, place a new one.
     */
    public void clearAnalysis() {
        synchronized (analysisLock) {
            // The listener is cleared first, so analyzeImage drops frames even before the use-case
            // is unbound.
            this.analyseListener = null;
            synchronized (cameraLock) {
                if (cameraProvider != null && imageAnalysis != null && cameraProvider.isBound(imageAnalysis)) {
                    cameraProvider.unbind(imageAnalysis);
                }
            }
            // Reset analysis:
            this.imageAnalysis = null;
        }
    }

    /**
     * Stop image capture, and if you wish, place a new one.
     */
    public void clearCapture() {
        synchronized (captureLock) {
            // The listener is cleared before the use-case is unbound, so a capture finishing
            // meanwhile finds no listener.
            this.captureListener = null;
            synchronized (cameraLock) {
                if (cameraProvider != null && imageCapture != null && cameraProvider.isBound(imageCapture)) {
                    cameraProvider.unbind(imageCapture);
                }
            }
            // Reset capture:
            this.imageCapture = null;
        }
    }

    /**
     * Schedule the runnable on the main executor.
     *
     * @param runnable Runnable to run on the main executor or null for no action.
     */
    public final void runOnMainExecutor(@Nullable Runnable runnable) {
        if(runnable == null)
            return;
        ContextCompat.getMainExecutor(getContext()).execute(runnable);
    }

    /**
     * @see #setAnalyseEventHandler(AnalyseListener)
     */
    public int getAnalyseHeight() {
        return analyseHeight;
    }

    /**
     * @see #setAnalyseEventHandler(AnalyseListener)
     */
    public int getAnalyseWidth() {
        return analyseWidth;
    }

    /**
     * @see #setCaptureEventHandler(CaptureListener)
     */
    public CameraRatio getCameraRatio() {
        return cameraRatio;
    }

    /**
     * @see #setCaptureEventHandler(CaptureListener)
     */
    public MajorAxis getMajorLayoutAxis() {
        return majorLayoutAxis;
    }

    /**
     * @see #setAnalyseEventHandler(AnalyseListener)
     */
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Safely unbind the given use-case from the {@link #cameraProvider}.
     *
     * @param useCase The use-case to unbind, may be null.
     */
    public final void unbindUseCase(@Nullable UseCase useCase) {
        if (useCase == null) {
            return;
        }
        synchronized (cameraLock) {
            if (cameraProvider != null && cameraSelector != null && lifecycleOwner != null) {
                if (cameraProvider.isBound(useCase)) {
                    cameraProvider.unbind(useCase);
                }
            }
        }
    }

    /**
     * When the view is attached to the window, a pending stop is cancelled and,
     * unless already started, the start task is scheduled; on the first attachment
     * it is delayed by one second.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching within the 500 ms stop delay cancels the pending stop.
        stopHandler.removeCallbacks(stopTask);
        // Only the first attachment waits 1000 ms before starting. Later ones start on the next
        // loop pass.
        int delay = firstAttach.compareAndSet(true, false) ? 1000 : 0;
        if (!started.get()) {
            startHandler.removeCallbacks(startTask);
            startHandler.postDelayed(startTask, delay);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared immediately, so analysis stops at once, while the unbinding itself waits 500 ms.
        started.set(false);
        stopHandler.removeCallbacks(stopTask);
        // The delay allows a quick detach and reattach, for example during a layout change,
        // without a full stop.
        stopHandler.postDelayed(stopTask, 500L);
    }

    /**
     * Set the image analysis handler.
     *
     * @param listener The listener for analysis events.
     */
    public void setAnalyseEventHandler(@NonNull AnalyseListener listener) {
        this.startAnalysis(listener, null, null, null);
    }

    /**
     * Set the image capture handler.
     *
     * @param listener The listener for capture events.
     */
    public void setCaptureEventHandler(@NonNull CaptureListener listener) {
        // Default capture resolution has scalar 4.
        this.startCapture(listener, 4f);
    }

    /**
     * Set the flash mode.
     *
     * @param mode The flash mode passed to the capture use-case.
     */
    public void setFlashMode(int mode) {
        this.flashMode = mode;
        // When a capture use-case exists it gets the new mode at once; otherwise the mode is
        // applied when one is built.
        if (this.imageCapture != null) {
            this.imageCapture.setFlashMode(mode);
        }
    }

    /**
     * Assign a lifecycle owner for binding the camera use-cases.
     * <b>Make sure to do this before any use cases are bound.</b>
     *
     * @param lifecycleOwner The {@link LifecycleOwner} responsible for camera lifecycle.
     * @throws LifecycleAlreadySetException When the owner was already set.
     */
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) throws LifecycleAlreadySetException {
        synchronized (cameraLock) {
            // An owner found in the context chain by the constructor also counts as set, and makes
            // this call throw.
            if (this.lifecycleOwner == null) {
                this.lifecycleOwner = lifecycleOwner;
                bindAllUseCases();
            } else {
                throw new LifecycleAlreadySetException();
            }
        }
    }

    /**
     * Set a click listener.
     *
     * @param l The listener to attach.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Listeners are routed to the overlay so the ripple shows on tap. In edit mode they are
        // dropped.
        if(touchTarget != null)
            touchTarget.setOnClickListener(l);
    }

    /**
     * Set a long click listener.
     *
     * @param l The listener to attach.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        if(touchTarget != null)
            touchTarget.setOnLongClickListener(l);
    }

    /**
     * Enable/disable the preview and analysis use-cases.
     *
     * @param paused Whether currently paused.
     */
    @SuppressWarnings("unused")
    public void setPaused(boolean paused) {
        this.paused.set(paused);
        // Pausing unbinds only preview and analysis. The capture use-case stays bound.
        if(paused){
            this.unbindUseCase(preview);
            this.unbindUseCase(imageAnalysis);
        } else {
            this.bindUseCase(preview);
            this.bindUseCase(imageAnalysis);
        }
    }

    /**
     * Set the capture trigger event handler.
     *
     * @param listener The listener for capture trigger events.
     */
    public void setTriggerEventHandler(@NonNull TriggerListener listener) {
        synchronized (captureLock) {
            this.triggerListener = listener;
        }
    }
}
