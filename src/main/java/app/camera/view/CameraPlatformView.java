/*
 * Hosts a CameraView inside a Flutter platform view and answers method-channel calls for it. The
 * constructor finds a lifecycle owner and reads the camera orientation from the creation
 * parameters. It stacks the camera view under an optional overlay that is sized for analysed
 * frames. onMethodHandlerCall dispatches the setup, pause, resume, capture, flash and focus
 * requests; setup fans out to the flash and focus handlers and reports whether all of them
 * succeeded. Capture shares the camera view's captureLock and paused flag with CaptureCallback.
 * Subclasses supply detect, onPausedChanged and onFpsChanged.
 */
package app.camera.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import androidx.camera.core.CameraControl;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import plugin.view.BaseChannelView;

public abstract class CameraPlatformView extends BaseChannelView
{
    public interface FrameListener
    {
        void onFrameProcessed();
    }

    public final    CameraView             cameraView;
    public          ImageView              analyseFrameImageView;
    public final    Object                 analyseLock         = new Object();
    public final    AtomicBoolean          analysing           = new AtomicBoolean(false);
    public final    CameraView.AnalyseListener analyseEventHandler=new AnalyseCallback(this);

    public int  fontSize = 16;

    /**
     * getFps reads fps under this lock; fps starts at 0, and the -1 that setPaused reports on
     * pause goes only to onFpsChanged, not into this field.
     */
    public final Object fpsLock = new Object();
    public long currentSecond = -1;
    public int  framesCount   = 0;
    public int  fps           = 0;

    public CameraPlatformView(Context context,
                              LifecycleOwner lifecycleOwner,
                              String methodChannelName,
                              Object args,
                              CameraView.MajorAxis cameraAxis,
                              CameraView.CameraRatio cameraRatio,
                              Integer analyseWidth,
                              Integer analyseHeight,
                              CameraView.ScaleType scaleType)
    {
        super(context, methodChannelName, args);
        // Without an explicit owner, the constructor unwraps the ContextWrapper chain until it
        // finds a context that is a LifecycleOwner; if none is found, null is passed on to
        // CameraView.
        if (lifecycleOwner == null) {
            Context ctx = context;
            while (ctx instanceof ContextWrapper) {
                if (ctx instanceof LifecycleOwner) {
                    lifecycleOwner = (LifecycleOwner) ctx;
                    break;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
        }
        // The creation parameters may arrive as a Map or as a JSONObject; in either case a missing
        // key leaves the orientation null.
        Object cameraOrientation = null;
        if (creationParams instanceof Map) {
            cameraOrientation = ((Map) creationParams).get("cameraOrientation");
        } else if (creationParams instanceof JSONObject) {
            cameraOrientation = ((JSONObject) creationParams).opt("cameraOrientation");
        }
        cameraView = new CameraView(context,
                lifecycleOwner,
                cameraRatio,
                (Integer) cameraOrientation,
                cameraAxis,
                analyseWidth,
                analyseHeight,
                scaleType);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 keeps the camera view beneath the analyse overlay, which is added afterwards.
        addView(cameraView, 0, params);

        if(analyseWidth==null)
            analyseWidth=0;
        if(analyseHeight==null)
            analyseHeight=0;

        // The overlay exists only when both analyse dimensions are positive, so a null or zero
        // size leaves analyseFrameImageView null.
        if(analyseWidth>0&& analyseHeight>0)
        {
            AppCompatImageView analyseFrameImage=new AppCompatImageView(getContext(), null);
            analyseFrameImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            params=new RelativeLayout.LayoutParams(analyseWidth, analyseHeight);
            addView(analyseFrameImage, params);
            analyseFrameImageView=analyseFrameImage;
        }
    }

    @Override
    public void onMethodHandlerCall(MethodCall call, MethodChannel.Result result)
    {
        Boolean handled;
        // Exceptions from setup are reported as false rather than as a channel error.
        if ("setup".equals(call.method)) {
            try {
                handled = onSetup(call.arguments);
                result.success(handled);
                return;
            } catch (Exception e) {
                result.success(false);
                return;
            }
        } else if ("resume".equals(call.method)) {
            setPaused(false);
            handled = true;
        } else if ("pause".equals(call.method)) {
            setPaused(true);
            handled = true;
        } else if ("capture".equals(call.method)) {
            synchronized (cameraView.captureLock) {
                // The picture is taken only when both a capture use case and a result handler
                // exist, but the call is still answered true when nothing was taken.
                if (cameraView.imageCapture != null && cameraView.captureResultHandler != null) {
                    // only the capture that sets the flag clears it again when done
                    boolean pauseAfterCaptured = cameraView.paused.compareAndSet(false, true);
                    CameraView.TriggerListener triggerListener = cameraView.triggerListener;
                    if (triggerListener != null) {
                        triggerListener.onStartTrigger();
                    }
                    // CaptureCallback gets pauseAfterCaptured so that it resets the paused flag
                    // only if this call set it.
                    cameraView.imageCapture.takePicture(Executors.newCachedThreadPool(), new CaptureCallback(cameraView, pauseAfterCaptured));
                }
            }
            handled = true;
        } else if ("setFlashMode".equals(call.method)) {
            handled = onSetFlashMode(call.arguments);
        }else if ("setFocusPoint".equals(call.method)) {
            handled = onSetFocusPoint(call.arguments);
        }else{
            // Unknown methods are answered with false instead of notImplemented.
            handled = false;
        }
        result.success(handled);
    }

    public abstract void onPausedChanged(boolean paused);

    public abstract void onFpsChanged(int fps);

    public abstract void detect(Bitmap analyseBitmap, Exception analyseError, CameraView.ResolutionInfo resolutionInfo, FrameListener frameListener);

    public void runOnMainExecutor(Runnable runnable)
    {
        ContextCompat.getMainExecutor(getContext())
                     .execute(runnable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When both dimensions are EXACTLY, the parent's size is used unchanged; otherwise the
        // size comes from the camera ratio and the major layout axis.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Size size = CameraView.computeSize(widthMeasureSpec, heightMeasureSpec, cameraView.getCameraRatio(), cameraView.getMajorLayoutAxis());
            super.onMeasure(size.getWidth(), size.getHeight());
        }
    }

    public CameraView getCameraView()
    {
        return cameraView;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l)
    {
        cameraView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l)
    {
        cameraView.setOnLongClickListener(l);
    }

    public void setCaptureEventHandler(CameraView.CaptureListener listener)
    {
        cameraView.setCaptureEventHandler(listener);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) throws CameraView.LifecycleAlreadySetException
    {
        cameraView.setLifecycleOwner(lifecycleOwner);
    }

    public void setPaused(boolean paused)
    {
        cameraView.setPaused(paused);

        onPausedChanged(paused);
        if (paused) {
            // While paused, subclasses receive -1 as the frame rate.
            onFpsChanged(-1);
        }
    }

    public void setFlashMode(int flashMode)
    {
        cameraView.setFlashMode(flashMode);
    }

    public int getFps()
    {
        synchronized (fpsLock) {
            return fps;
        }
    }

    public void setTriggerEventHandler(CameraView.TriggerListener listener)
    {
        cameraView.setTriggerEventHandler(listener);
    }

    @Nullable
    public Map<String, Object> argsToMap(Object args)
    {
        try {
            if (args instanceof Map) {
                return (Map<String,Object>)args;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public boolean setFocusMeteringActions(float x,float y,int exposureAction,int focusAction,int whiteBalanceAction)
    {
        boolean success = false;
        // Without a bound camera and a metering point factory, nothing is started and the method
        // returns false.
        if(cameraView.camera!=null && cameraView.meteringPointFactory!=null) {
            FocusMeteringAction.Builder fma = null;

            int successOnOff = 0;
            int successOffOn = 0;

            CameraControl cc = cameraView.camera.getCameraControl();
            // The point is built from view coordinates in pixels, as computed by onSetFocusPoint,
            // and uses a fixed size of 0.15.
            MeteringPoint mp = cameraView.meteringPointFactory.createPoint(x, y, 0.15f);

            // metering flags: 1 = focus, 2 = exposure, 4 = white balance
            if (exposureAction > 0) {
                successOnOff += exposureAction == 1 ? 1 : 0;
                successOffOn += exposureAction == 2 ? 1 : 0;

                // Exposure, when requested, starts the builder, and focus and white balance are
                // added to it; a value of 0 or below skips that mode.
                fma = new FocusMeteringAction.Builder(mp, 2);
            }
            if (focusAction > 0) {
                successOnOff += focusAction == 1 ? 1 : 0;
                successOffOn += focusAction == 2 ? 1 : 0;

                if (fma == null) fma = new FocusMeteringAction.Builder(mp, 1);
                else fma.addPoint(mp, 1);
            }
            if (whiteBalanceAction > 0) {
                successOnOff += whiteBalanceAction == 1 ? 1 : 0;
                successOffOn += whiteBalanceAction == 2 ? 1 : 0;

                if (fma == null)
                    fma = new FocusMeteringAction.Builder(mp, 4);
                else fma.addPoint(mp, 4);
            }
            // If all three actions are 0 or below, no builder exists and the method returns false.
            if (fma != null) {
                // When more actions are 2 than 1, auto-cancel is disabled (a duration of 0). For
                // example, exposure 2, focus 1 and white balance 2 give 2 against 1.
                if (successOffOn > successOnOff) {
                    fma.disableAutoCancel();
                }
                FocusMeteringAction action = fma.build();
                // Any running focus and metering action is cancelled before the new one starts.
                cc.cancelFocusAndMetering();
                cc.startFocusAndMetering(action);
                success=true;
            }
        }
        return success;
    }

    public boolean onSetup(Object args)
    {
        Map<String,Object> parsedArgs=argsToMap(args);
        if(parsedArgs==null)
            return false;

        int trueCount=0;
        int totalCount=0;

        Object arg=null;
        if(parsedArgs.containsKey("setFlashMode"))
        {
            arg=parsedArgs.get("setFlashMode");
        }
        if(arg!=null)
        {
            if(onSetFlashMode(arg))
                ++trueCount;
            ++totalCount;
        }
        arg=null;
        if(parsedArgs.containsKey("setFocusPoint"))
        {
            arg=parsedArgs.get("setFocusPoint");
        }
        if(arg!=null)
        {
            if(onSetFocusPoint(arg))
                ++trueCount;
            ++totalCount;
        }

        // True only if every present, non-null entry succeeded; for example, flash succeeding and
        // focus failing gives 1 out of 2, which is false, and a map with neither key gives 0 <= 0,
        // which is true.
        return totalCount<=trueCount;
    }

    public boolean onSetFlashMode(Object args)
    {
        Map<String,Object> map=argsToMap(args);
        if(map==null)
            return false;

        int flashMode=0;
        try
        {
            if (map.containsKey("mode")) {
                // A value that is not an Integer throws a ClassCastException, which is caught and
                // returned as false.
                flashMode = (Integer) map.get("mode");
            }
            // maps the channel's mode to the camera view's flash mode
            switch (flashMode)
            {
                case 1 -> setFlashMode(1);
                case 2 -> setFlashMode(0);
                // A map without "mode" keeps flashMode at 0, which falls into the default branch
                // and sets flash mode 2.
                default -> setFlashMode(2);
            }
            return true;
        }catch (Exception ignore)
        {
            return false;
        }
    }

    public boolean onSetFocusPoint(Object args)
    {
        Map<String,Object> map = argsToMap(args);
        if(map==null)
            return false;

        // fx and fy are fractions of the view's current size; for example, fx 0.5 on a view 1080
        // wide gives x = 540.
        float width = getWidth();
        float height = getHeight();

        float x=0, y=0;
        int autoExposureAction=0, autoFocusAction=0, autoWhitBalanceAction=0;
        try
        {
            Double fx=null;
            if(map.containsKey("fx"))
            {
                fx = (Double)map.get("fx");
            }
            Double fy=null;
            if(map.containsKey("fy"))
            {
                fy = (Double)map.get("fy");
            }

            // Both coordinates are required, and each must be a Double, or the cast fails and the
            // method returns false; missing action keys stay 0, which disables that mode.
            if((fx!=null)&&(fy!=null))
            {
                x = Math.round(fx.floatValue() * width);
                y = Math.round(fy.floatValue() * height);

                if (map.containsKey("autoExposureAction")) {
                    autoExposureAction = (Integer)map.get("autoExposureAction");
                }

                if (map.containsKey("autoFocusAction")) {
                    autoFocusAction = (Integer)map.get("autoFocusAction");
                }

                if (map.containsKey("autoWhitBalanceAction")) {
                    autoWhitBalanceAction = (Integer)map.get("autoWhitBalanceAction");
                }

                return setFocusMeteringActions(x, y, autoExposureAction, autoFocusAction, autoWhitBalanceAction);
            }
        }catch (Exception ignore)
        {
        }

        return false;
    }
}
