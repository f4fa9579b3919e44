/*
 * Turns roll angles into a bubble-level display and an open or closed shutter signal. setAngles
 * stores the roll plus offset, wrapped into [-PI, PI), and invalidates. onDraw reads that angle,
 * maps its absolute value onto the vial height, picks a Level from where the bubble falls, and
 * passes it to setLevel, which notifies levelListener on a change and drives setShutterOpen.
 * onMeasure and the range and tolerance setters feed updateGeometry, whose cached coordinates
 * onDraw both draws with and classifies against. setAvailable, setDesire, pause and resume gate
 * that path; whenever drawing is gated off, onDraw closes the shutter.
 */
package com.tallario.mobile.essentials.views.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Range;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tallario.app.R;

import app.camera.overlay.callback.Callback;
import app.orientation.OrientationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws a vertical vial whose bubble height follows the absolute roll angle, sorts it into a
 * Level, and opens or closes the "shutter" from that level. Locks are taken in one order:
 * availabilityLock, then levelLock, then shutterLock. Listeners run while these locks are held.
 */
@SuppressWarnings("WeakerAccess")
public class RotationLevelView extends View {
    public final Object shutterLock = new Object();
    /**
     * Guarded by shutterLock and changed through setShutterOpen, which reports each transition to
     * shutterListener.
     */
    public boolean shutterOpen = false;

    public final Object levelLock = new Object();
    public Level level = Level.IN_RANGE_OF_SCALE;

    /**
     * Indexed by Level.value; a true entry keeps the shutter closed at that level, so with this
     * default only OUT_OF_RANGE opens it.
     */
    public boolean[] levelEnabled = {true, true, false};

    public final Object availabilityLock = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    public boolean available = false;

    public final Object angleLock = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    public double angle = Double.NaN;
    /**
     * Added to the roll in setAngles; setRangeInDegrees sets it to the middle of a range.
     */
    public double offset = Math.toRadians(0);
    /**
     * Half-width of the scale band as a fraction of PI: 1.5 degrees gives 1.5/180, about 0.0083,
     * so the scale level covers absolute angles from 88.5 to 91.5 degrees.
     */
    public double tolerance = Math.toRadians(1.5) / Math.PI;

    public final Paint backgroundPaint = new Paint();

    public final Paint linePaint = new Paint();

    public final Paint levelPaint = new Paint();

    public int primaryColor, positiveColor, warningColor, negativeColor, negativeDarkColor;
    /**
     * Indexed by Level.value, in the same order as levelEnabled.
     */
    public int[] levelColors;

    /**
     * Set in onMeasure; contentWidth is the x of the vial's horizontal centre.
     */
    public int contentWidth, centerY, margin;
    public float top, bottom, left, right, upperLineY, lowerLineY, cornerRadius, innerInset;
    public float innerLeft, innerRight, vialTop, vialBottom, scaleTop, scaleBottom, scaleHeight;

    /**
     * Read in onDraw without a lock; pause sets it and resume clears it.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);

    public OnLevelListener levelListener;

    public Callback shutterListener;

    public RotationLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public RotationLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setPaddingRelative(0, 0, 0, 0);

        Context ctx = getContext();

        final int overlayColor = ContextCompat.getColor(ctx, R.color.overlay);
        final int lineColor = ContextCompat.getColor(ctx, R.color.colorPrimary100);

        primaryColor = ContextCompat.getColor(ctx, R.color.colorPrimary);
        positiveColor = ContextCompat.getColor(ctx, R.color.colorPositive);
        warningColor = ContextCompat.getColor(ctx, R.color.colorWarning);
        negativeColor = ContextCompat.getColor(ctx, R.color.colorNegative);
        negativeDarkColor = ContextCompat.getColor(ctx, R.color.colorNegativeDark);

        levelColors = new int[]{positiveColor, warningColor, negativeColor};

        backgroundPaint.setColor(overlayColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);

        levelPaint.setColor(negativeDarkColor);
        levelPaint.setStyle(Paint.Style.FILL);

        if (isInEditMode())
            angle = 0.0;
    }

    /**
     * Reads under angleLock so a draw does not see a half-written double from setAngles.
     */
    private double getAngle() {
        synchronized (angleLock) {
            return angle;
        }
    }

    /**
     * The new offset takes effect on the next setAngles call, as the stored angle already includes
     * the old one.
     */
    private void setOffset(double radians) {
        synchronized (angleLock) {
            offset = radians;
            updateGeometry();
        }
    }

    @SuppressWarnings("unused")
    private void setOffsetInDegrees(double degrees) {
        setOffset(Math.toRadians(degrees));
    }

    private void setTolerance(double radians) {
        synchronized (angleLock) {
            // Normalises to a fraction of PI, then caps it at the value Math.toRadians(12), about
            // 0.209.
            this.tolerance = Math.min(Math.abs(radians) / Math.PI /* normalise */, Math.toRadians(12));

            updateGeometry();
        }
    }

    @SuppressWarnings("unused")
    private void setToleranceInDegrees(double degrees) {
        setTolerance(Math.toRadians(degrees));
    }

    /**
     * Lays the vial out from margin and centerY: for a 400 by 800 view, margin 20 gives
     * cornerRadius 9, a vial from x 371 to 389 and y 359.5 to 440.5, and scaleHeight 81, which is
     * always nine corner radii.
     */
    public final void updateGeometry() {
        cornerRadius = 0.9f * (margin / 2f);
        left = contentWidth - cornerRadius;
        right = contentWidth + cornerRadius;
        top = centerY - cornerRadius * 4.5f;
        bottom = centerY + cornerRadius * 4.5f;
        scaleHeight = Math.abs(bottom - top);

        // Pixel half-height of the scale band: 81 * 0.0083 is about 0.68, giving scaleTop 399.3
        // and scaleBottom 400.7.
        final float toleranceActual = (float) (scaleHeight * this.tolerance);
        innerInset = cornerRadius / 6;
        upperLineY = centerY - cornerRadius - toleranceActual;
        lowerLineY = centerY + cornerRadius + toleranceActual;
        innerLeft = left + innerInset;
        innerRight = right - innerInset;
        // vialTop and vialBottom sit one corner radius, a ninth of scaleHeight, in from the ends,
        // so the vial level covers absolute angles above 20 and up to 160 degrees at any size.
        vialTop = top + cornerRadius;
        vialBottom = bottom - cornerRadius;
        scaleTop = centerY - toleranceActual;
        scaleBottom = centerY + toleranceActual;
    }

    public Level getLevel() {
        synchronized (levelLock) {
            return level;
        }
    }

    private void setLevel(Level level) {
        synchronized (levelLock) {
            // An unchanged level only sets the shutter again, as a draw after a pause or a
            // disabled spell, or a new levelEnabled array, may have left it otherwise.
            if (this.level == level) {
                setShutterOpen(!levelEnabled[level.value]);
                return;
            }

            this.level = level;

            // The listener runs under levelLock, and also under availabilityLock when reached from
            // setAvailable.
            if (levelListener != null)
                levelListener.onLevelChanged(level);

            // The shutter opens exactly for a level whose levelEnabled entry is false.
            setShutterOpen(!levelEnabled[getLevel().value]);
        }
    }

    public boolean isActive() {
        synchronized (availabilityLock) {
            final boolean result;
            synchronized (shutterLock) {
                result = this.shutterOpen;
            }

            // Active only when the shutter is open, the view enabled and visible, and available
            // set.
            return result && isEnabled() && getVisibility() == View.VISIBLE && available;
        }
    }

    public final void setShutterOpen(boolean open) {
        synchronized (shutterLock) {
            // Returns on no change, so shutterListener hears only transitions.
            if (shutterOpen == open) return;

            shutterOpen = open;

            // Java monitors are reentrant, so entering shutterLock again here does not block.
            synchronized (shutterLock) {
                if (shutterListener != null)
                    shutterListener.onStateChanged(shutterOpen);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getResources();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = Math.round(MeasureSpec.getSize(widthMeasureSpec));
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // One twentieth of the width, e.g. 20 for a 400-pixel width; the vial is centred this far
        // in from the right edge.
        margin = Math.round(width / 20f);

        contentWidth = width - margin;
        centerY = height / 2;

        updateGeometry();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas) {
        if (!released.get() && isEnabled()) {
            final boolean available;
            synchronized (availabilityLock) {
                available = this.available;
            }

            // Unavailable: nothing is drawn and the shutter is closed, with the level left
            // unchanged.
            if (!available) {
                setShutterOpen(false);
            } else {
                final double angle = getAngle();

                // No angle yet: nothing is drawn, and level and shutter stay as they are.
                if (Double.isNaN(angle)) {
                    super.onDraw(canvas);
                    return;
                }

                // 0 degrees maps to the vial top, 90 to its centre and 180 to its bottom.
                final double u = Math.abs(angle) / Math.PI /* normalise */; // 0..1

                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, backgroundPaint);

                canvas.drawLine(left, upperLineY, right, upperLineY, linePaint);
                canvas.drawLine(left, lowerLineY, right, lowerLineY, linePaint);

                // Example: 80 degrees gives u 0.444 and, with the geometry above, a bubble at
                // 395.5, outside the scale band but inside the vial, so IN_RANGE_OF_VIAL.
                final float bubblePosition = top + (float) (scaleHeight * u);
                // The bubble spans about one corner radius either side of its position, clamped
                // inside the inner vial, and upperY2 keeps a minimum height at the top end; at 0
                // degrees it runs from 361 to 374.5 with the geometry above.
                final float lowerY = Math.max(Math.min(bubblePosition - cornerRadius, bottom - (cornerRadius - innerInset) * 2), top + innerInset);
                final float upperY = Math.min(bubblePosition + cornerRadius, bottom - innerInset);

                final float upperY2 = Math.max(upperY, top + (cornerRadius - innerInset) * 2);

                Level newLevel = Level.OUT_OF_RANGE;

                if (bubblePosition >= scaleTop && bubblePosition <= scaleBottom)
                    newLevel = Level.IN_RANGE_OF_SCALE;
                else if (bubblePosition > vialTop && bubblePosition <= vialBottom)
                    newLevel = Level.IN_RANGE_OF_VIAL;

                // Classification and the shutter update run on every draw, so the shutter follows
                // the angle only as often as the view is redrawn.
                setLevel(newLevel);
                levelPaint.setColor(levelColors[newLevel.value]);

                canvas.drawRoundRect(innerLeft, lowerY, innerRight, upperY2, cornerRadius - innerInset, cornerRadius - innerInset, levelPaint);
            }
        } else {
            // Paused or disabled, as setDesire leaves it without a range: shutter closed.
            setShutterOpen(false);
        }

        super.onDraw(canvas);
    }

    public void setDesire(OrientationInfo newDesire) {
        // A null desire, orientation or range disables the view, which makes onDraw close the
        // shutter; otherwise the range sets offset and tolerance first.
        final OrientationInfo.Orientation desire = newDesire == null ? null : newDesire.orientation;
        Range<Float> range = desire == null ? null : desire.range;

        boolean enabled;

        if (range == null) {
            enabled = false;
        } else {
            setRangeInDegrees(range);

            enabled = true;
        }

        setEnabled(enabled);
    }

    public void setRangeInDegrees(Range<Float> range) {
        double lower = Math.toRadians(range.getLower());
        double upper = Math.toRadians(range.getUpper());

        // Half the range width, capped at 12 degrees: [80, 100] gives 10 degrees and offset 90;
        // [0, 40] is capped to 12, so offset is 12, not 20.
        final double tolerance = Math.min(Math.abs(lower - upper) / 2.0, Math.toRadians(12));
        final double offset = Math.min(lower, upper) + tolerance;

        synchronized (angleLock) {
            this.offset = offset;
            this.tolerance = tolerance / Math.PI /* normalise */;
            updateGeometry();
        }
    }

    /**
     * Only angles[2] is read. Example: roll 3.0 with offset 0.5 sums to 3.5, which wraps to 3.5 -
     * 2*PI, about -2.78; the added 2*PI keeps the dividend non-negative for sums down to -3*PI, as
     * Java's % keeps the dividend's sign.
     */
    public void setAngles(float[] angles) {
        synchronized (angleLock) {
            // wrap the offset roll angle into [-PI, PI)
            angle = (angles[2] + offset + Math.PI + 2 * Math.PI) % (2 * Math.PI) - Math.PI;

            invalidate();
        }
    }

    public void setAvailable(boolean available) {
        synchronized (availabilityLock) {
            // Repeated calls with the same value do nothing.
            if (this.available == available) return;

            this.available = available;

            // Becoming available restarts from OUT_OF_RANGE, notifying the listener if the level
            // differs and, with the default levelEnabled, opening the shutter until the next draw
            // classifies the angle.
            if (available)
                setLevel(Level.OUT_OF_RANGE);
        }
    }

    public void setOnLevelListener(OnLevelListener listener) {
        levelListener = listener;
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

    @SuppressWarnings({"SuspiciousNameCombination", "unused"})
    public void setSensorSensibility(int sensorSensibility) {
        // 0 enables every level, so setLevel never opens the shutter and all levels are drawn in
        // the primary colour; 1 restores the defaults; any other value leaves only the scale level
        // enabled. Nothing is redrawn here; the next draw's setLevel applies the new arrays.
        if (sensorSensibility == 0) {
            levelColors = new int[]{primaryColor, primaryColor, primaryColor};
            levelEnabled = new boolean[]{true, true, true};
        } else if (sensorSensibility == 1) {
            levelColors = new int[]{positiveColor, warningColor, negativeColor};
            levelEnabled = new boolean[]{true, true, false};
        } else {
            levelColors = new int[]{positiveColor, negativeColor, negativeDarkColor};
            levelEnabled = new boolean[]{true, false, false};
        }
    }

    /**
     * value indexes levelEnabled and levelColors, so the constants must stay in their order.
     */
    public enum Level {
        IN_RANGE_OF_SCALE(0),
        IN_RANGE_OF_VIAL(1),
        OUT_OF_RANGE(2);

        public final int value;

        private Level(int value) {
            this.value = value;
        }
    }

    @SuppressLint("WeakerAccess")
    public interface OnLevelListener {
        void onLevelChanged(Level level);
    }
}
