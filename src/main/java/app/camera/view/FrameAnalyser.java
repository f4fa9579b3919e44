/*
 * Completes one frame of analysis: wakes the thread blocked in AnalyseCallback, updates the
 * per-second frame counter behind the owner's FPS, and shows the frame in the owner's image view.
 * When fontSize exceeds 12 it draws resolution and FPS labels on a copy of the frame and posts
 * that to the main executor; otherwise the raw frame is set directly.
 */
package app.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Size;

public final class FrameAnalyser implements CameraPlatformView.FrameListener {

    public FrameAnalyser(final CameraPlatformView owner, final Bitmap bitmap, final CameraView.ResolutionInfo result) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.result = result;
    }

    @Override
    public void onFrameProcessed() {
        synchronized (owner.analyseLock) {
            owner.analysing.set(false);
            owner.analyseLock.notify();
        }

        synchronized (owner.fpsLock) {
            // Whole seconds since the epoch; the frame count rolls over whenever this value
            // advances.
            final long millisSecond = System.currentTimeMillis() / 1000;

            // Example: after 30 frames in second 100, the first frame of second 101 publishes
            // fps=30, resets the count, and is then counted as 1.
            if (owner.currentSecond < millisSecond) {
                owner.currentSecond = millisSecond;
                owner.fps = owner.framesCount;
                owner.framesCount = 0;
                owner.runOnMainExecutor(new FpsUpdater(owner));
            }

            owner.framesCount++;
        }

        if (bitmap != null && owner.analyseFrameImageView != null && owner.fontSize > 12) {
            final Size resolution = result == null ? null : result.analyseSize;
            final Bitmap frame = bitmap;
            final int fontSize = owner.fontSize;
            final int fps = owner.getFps();
            final Bitmap.Config config = frame.getConfig();
            // A mutable copy is needed because Canvas draws only on mutable bitmaps, and it leaves
            // the source frame untouched; a null config falls back to ARGB_8888.
            final Bitmap newBitmap = frame.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
            final Canvas canvas = new Canvas(newBitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
            paint.setTextSize(fontSize);
            paint.setShadowLayer(1f, 0f, 1f, 0xFF000000);

            if (resolution != null) {
                final String resolutionStr = "" + resolution.getWidth() + "x" + resolution.getHeight();
                final Rect bounds = new Rect();
                paint.getTextBounds(resolutionStr, 0, resolutionStr.length(), bounds);
                // The resolution label sits top-left, inset 5% of the width and 5% of the height
                // (50 px on a 1000-px-wide frame); adding the text height to the baseline keeps
                // the glyphs below the margin.
                final int margin = Math.round(newBitmap.getWidth() * 0.05f);
                final int verticalMargin = Math.round(newBitmap.getHeight() * 0.05f);
                canvas.drawText(resolutionStr, margin, verticalMargin + bounds.height(), paint);
            }

            final String fpsStr = fps + " FPS";
            final Rect fpsBounds = new Rect();
            paint.getTextBounds(fpsStr, 0, fpsStr.length(), fpsBounds);
            // The FPS label is right-aligned 5% inside the right edge, with its baseline 5% above
            // the bottom.
            canvas.drawText(
                    fpsStr,
                    newBitmap.getWidth() - fpsBounds.width() - Math.round(newBitmap.getWidth() * 0.05f),
                    newBitmap.getHeight() - Math.round(newBitmap.getHeight() * 0.05f),
                    paint
            );

            owner.runOnMainExecutor(new BitmapUpdater(owner, newBitmap));
        } else if (bitmap != null && owner.analyseFrameImageView != null) {
            owner.analyseFrameImageView.setImageBitmap(bitmap);
        }

    }

    public final CameraPlatformView owner;

    public final Bitmap bitmap;

    public final CameraView.ResolutionInfo result;

}
