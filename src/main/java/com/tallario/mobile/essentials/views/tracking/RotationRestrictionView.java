/*
 * Watches the corrected tilt and, once it passes the tolerance, covers the view with a rotated
 * icon or, from 90 degrees on, a warning text, reporting the shutter open while that cover is
 * drawn. setAngles derives a signed angle from two of the sensor values and invalidates; onDraw
 * normalises it so 1.0 means 90 degrees, compares it with tolerance and toleranceFade, and calls
 * setShutterOpen, which notifies shutterListener on each transition. onMeasure computes the box,
 * clip path and icon bounds that onDraw draws with. setDesire enables the view only for mirrored
 * desires, and setAvailable, pause and resume gate drawing; while gated, onDraw closes the
 * shutter.
 */
package com.tallario.mobile.essentials.views.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tallario.app.R;

import app.globals.AppGlobals;
import app.camera.overlay.callback.Callback;
import app.orientation.OrientationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fades in a warning overlay once the corrected tilt passes the tolerance, and opens the shutter
 * only when the overlay is fully opaque. isActive takes shutterLock then availabilityLock;
 * setAvailable takes availabilityLock alone.
 */
@SuppressWarnings("WeakerAccess")
public class RotationRestrictionView extends View {

    public final Object shutterLock = new Object();
    public boolean shutterOpen = false;

    public final Object availabilityLock = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    public boolean available = false;

    public final Object angleLock = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    public double angle = Double.NaN;
    /**
     * Fraction of 90 degrees: 8 degrees gives about 0.089.
     */
    public double tolerance = Math.toRadians(8) / (Math.PI / 2.0);
    /**
     * Width of the fade zone just below tolerance: 0.3 degrees, about 0.0033, so fading starts at
     * 7.7 degrees.
     */
    public double toleranceFade = Math.toRadians(0.3f) / (Math.PI / 2.0);

    public final Paint backgroundPaint = new Paint();

    public final Paint textPaint = new Paint();

    public final Paint iconPaint = new Paint();

    /**
     * Rounded box around the drawing centre, built in onMeasure and empty until then.
     */
    public final android.graphics.Path clipPath = new android.graphics.Path();

    public final android.graphics.RectF bounds = new android.graphics.RectF();

    public final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Set in onMeasure; centerX and centerY are the pivot for rotating the icon and text.
     */
    public int width, height, centerX, centerY;
    public int cornerRadius;

    public String warningText;

    public Drawable icon;

    /**
     * round(0.87 * 255) is 222; only this alpha draws the cover and opens the shutter.
     */
    public final int maxAlpha = Math.round(0.87f * 255);

    public Callback shutterListener;

    public RotationRestrictionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public RotationRestrictionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setPaddingRelative(0, 0, 0, 0);

        Resources res = getResources();

        Context ctx = getContext();

        final int background = ContextCompat.getColor(ctx, android.R.color.black);
        final int textColor = ContextCompat.getColor(ctx, android.R.color.white);
        final float textSize = res.getDisplayMetrics().density * 18;

        this.warningText = res.getString(R.string.rotation_restriction_view_warning_upside_down);
        this.icon = ctx.getDrawable(R.drawable.ic_screen_rotation);

        final int overlayColor = ContextCompat.getColor(ctx, R.color.overlay);

        //noinspection ConstantConditions
        this.cornerRadius = (int) AppGlobals.appContext.getResources().getDimension(R.dimen.bounding_box_corner_radius);

        backgroundPaint.setColor(background);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);

        iconPaint.setColor(overlayColor);
        iconPaint.setStyle(Paint.Style.FILL);

        bounds.setEmpty();

        if (isInEditMode())
            this.angle = 0.0;
    }

    private double getAngle() {
        synchronized (angleLock) {
            return angle;
        }
    }

    /**
     * Divides by PI/2, so 1.0 means 90 degrees and 2.0 means 180.
     */
    private double getNormalizedAngle() {
        return getAngle() / (Math.PI / 2.0);
    }

    private void setTolerance(double radians) {
        synchronized (angleLock) {
            // Caps at 1.0, that is 90 degrees.
            this.tolerance = Math.min(Math.abs(radians) / (Math.PI / 2.0) /* normalise */, Math.toRadians(90) / (Math.PI / 2.0));
        }
    }

    @SuppressWarnings("unused")
    public void setToleranceInDegrees(double degrees) {
        // Zero and negative degrees are ignored, so the tolerance stays positive.
        if (degrees <= 0.0) return;

        setTolerance(Math.toRadians(degrees));
    }

    private void setToleranceFade(double radians) {
        synchronized (angleLock) {
            // Caps at 5 degrees, about 0.056.
            this.toleranceFade = Math.min(Math.abs(radians) / (Math.PI / 2.0) /* normalise */, Math.toRadians(5) / (Math.PI / 2.0));
        }
    }

    @SuppressWarnings("unused")
    private void setToleranceFadeInDegrees(double degrees) {
        setToleranceFade(Math.toRadians(degrees));
    }

    public boolean isActive() {
        synchronized (shutterLock) {
            final boolean result;
            synchronized (availabilityLock) {
                result = this.available;
            }

            // Active only when available, enabled, visible and the shutter open.
            return result && isEnabled() && getVisibility() == View.VISIBLE && shutterOpen;
        }
    }

    /**
     * Public, so callers can resend the current state; runs the listener under shutterLock.
     */
    public final void notifyShutterListener() {
        synchronized (shutterLock) {
            if (this.shutterListener != null)
                this.shutterListener.onStateChanged(this.shutterOpen);
        }
    }

    public final void setShutterOpen(boolean open) {
        synchronized (shutterLock) {
            // Returns on no change, so the listener hears only transitions; notifyShutterListener
            // re-enters shutterLock, which Java monitors allow.
            if (this.shutterOpen == open) return;

            this.shutterOpen = open;

            this.notifyShutterListener();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!this.released.get() && this.isEnabled()) {
            final boolean available;
            synchronized (availabilityLock) {
                available = this.available;
            }

            if (!available) {
                this.setShutterOpen(false);
            } else {
                final double angle = getNormalizedAngle();

                if (Double.isNaN(angle)) {
                    super.onDraw(canvas);
                    return;
                }

                final double abs = Math.abs(angle);
                // With the defaults, 0.0889 - 0.0033 is about 0.0856, that is 7.7 degrees.
                final double beginFadeAt = tolerance - toleranceFade;

                // Tilt inside the band: nothing extra drawn, shutter closed.
                if (abs <= beginFadeAt) {
                    super.onDraw(canvas);

                    this.setShutterOpen(false);
                } else {
                    // Linear ramp over the fade zone: at 7.85 degrees, (0.0872 - 0.0856) / 0.0033
                    // is 0.5, giving alpha 111.
                    final double position = (abs >= 0.0 ? (abs - beginFadeAt) / toleranceFade : 1.0);
                    final int alpha = (int) Math.round(maxAlpha * Math.max(0, Math.min(1.0, position)));

                    backgroundPaint.setAlpha(alpha);

                    // While fading in, only the alpha is stored and the shutter stays closed; the
                    // cover appears once alpha reaches 222, from 8 degrees on.
                    if (alpha != maxAlpha) {
                        super.onDraw(canvas);

                        this.setShutterOpen(false);
                    } else {
                        // save and restore confine the rotation and mirroring to this cover.
                        canvas.save();

                        // Under 90 degrees: the rounded box, then the icon turned by the tilt and
                        // mirrored vertically for positive angles.
                        if (abs < 1) {
                            canvas.drawPath(this.clipPath, iconPaint);

                            // angle * PI/2 undoes the normalisation, so 0.5 turns the icon 45
                            // degrees.
                            canvas.rotate((float) Math.toDegrees(angle * (Math.PI / 2)), centerX, centerY);

                            if (angle > 0)
                                canvas.scale(1, -1, centerX, centerY);

                            icon.draw(canvas);
                        } else {
                            // From 90 degrees on: the whole view is covered at alpha 222 and the
                            // text drawn over it.
                            canvas.drawRect(0, 0, width, height, backgroundPaint);

                            // The text turns by a quarter of the angle's distance from 180
                            // degrees: normalised 1.5 (135 degrees) gives 180 - 45 * 0.25 =
                            // 168.75, and -1.5 gives 191.25.
                            canvas.rotate(180 - /* compensate */ (float) Math.toDegrees((angle > 0 ? 2 - angle : -2 - angle) * (Math.PI / 2)) * 0.25f, centerX, centerY);
                            canvas.drawText(this.warningText, centerX, centerY, textPaint);
                        }

                        canvas.restore();

                        super.onDraw(canvas);

                        this.setShutterOpen(true);
                    }
                }

                // Returns here so super.onDraw is not called a second time.
                return;
            }
        } else {
            // Paused or disabled, including a desire that is not mirrored: shutter closed.
            this.setShutterOpen(false);
        }

        super.onDraw(canvas);
    }

    public void setDesire(OrientationInfo newDesire) {
        // A null desire counts as not mirrored.
        final boolean mirror = newDesire != null && newDesire.mirrored;
        setEnabled(mirror);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setAngles(float[] angles) {
        synchronized (angleLock) {
            final double calculatedAngle = angles[1];

            // When angles[2] is positive the angle is reflected about plus or minus PI: angles[1]
            // of 0.3 gives PI - 0.3, about 2.84 (normalised 1.81, the text case), and angles[1] of
            // 0 gives -PI.
            angle = angles[2] > 0 ? (calculatedAngle > 0 ? (Math.PI) : -(Math.PI)) - calculatedAngle : calculatedAngle;

            invalidate();
        }
    }

    public void setAvailable(boolean available) {
        synchronized (availabilityLock) {
            // Unlike RotationLevelView, every call writes the value; each call with true has the
            // next draw judge the angle.
            this.available = available;

            if (available)
                invalidate();
        }
    }

    /** Stops drawing; onDraw closes the shutter while released. */
    public void pause() {
        released.set(true);
        invalidate();
    }

    public void resume() {
        released.set(false);
        invalidate();
    }

    public void setOnShutterStateChangeListener(Callback listener) {
        shutterListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Example for a 600 by 1000 view: offset 50 and box height 850, so centerY is 425 rather
        // than half the height.
        final float cutterBoxHeightOffset = 0.05f * height;
        final float cutterBoxHeight = height - cutterBoxHeightOffset - 2 * cutterBoxHeightOffset;

        centerX = width / 2;
        centerY = Math.round(cutterBoxHeight / 2);

        final int iconMargin = (int) (cutterBoxHeightOffset * 1.8f);

        // With the example, iconMargin is 90 and the box half-size min(600, 850) / 4 = 150, giving
        // bounds 150..450 by 275..575.
        final float cutterBoxSize = Math.min(width, cutterBoxHeight) / 4f;

        this.clipPath.reset();

        bounds.set(
                (int) (centerX - cutterBoxSize),
                (int) (centerY - cutterBoxSize),
                (int) (centerX + cutterBoxSize),
                (int) (centerY + cutterBoxSize));

        this.clipPath.addRoundRect(bounds, this.cornerRadius, this.cornerRadius, android.graphics.Path.Direction.CW);

        // Insets the icon by iconMargin inside the box: 240..360 by 365..485 in the example.
        this.icon.setBounds(
                (int) bounds.left + iconMargin,
                (int) bounds.top + iconMargin,
                (int) bounds.right - iconMargin,
                (int) bounds.bottom - iconMargin);
    }
}
