/*
 * Draws a camera overlay that helps frame a tracked target. Callers set the wanted orientation
 * through setDesire and each detection's label and box through setDetection; both are written
 * under drawLock and each setter invalidates the view. onMeasure derives all geometry from the
 * view size: the bounding box, the centre square, the icon rects, the arrow paths and the text
 * size. onDraw then picks one hint (skip text, no target, wrong orientation with a turn direction,
 * too far, too close, too high, cut edges, or spot on), colours the bottom strip, draws text and
 * icons, reports cut edges to the TrackingHintListener and opens or closes the shutter.
 * getPreferredFocusPoint only returns a point after a frame has set hintValid.
 */
package com.tallario.mobile.essentials.views.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Rational;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.orientation.OrientationInfo;
import app.camera.overlay.callback.Callback;
import app.camera.overlay.ghost.InnerCircleBoundsApplier;
import app.camera.overlay.ghost.InnerRectBoundsApplier;
import app.camera.overlay.OverlayItem;

import com.tallario.app.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackingView extends View {

    /**
     * Width-to-height ratio onMeasure uses to size the bottom corner arrows: aspectWidth is
     * viewHeight times 4/3, so a 1000 px tall view gives about 1333 px.
     */
    public static final Rational aspectRatio = new Rational(4, 3);

    /**
     * Called from onDraw on every overlay frame that has no skip text, with the cut edges computed
     * that frame (all false when there is no box) and whether an icon hint is shown.
     */
    public interface TrackingHintListener {
        void onHintUpdated(boolean cutLeft, boolean cutTop, boolean cutRight, boolean cutBottom, boolean hintShown);
    }

    /**
     * loadDrawable calls this only when a resource is first inflated, before caching it, so an
     * implementation sets the drawable's bounds exactly once.
     */
    public interface DrawableLoadListener {
        void onDrawableLoaded(Drawable loaded);
    }

    /**
     * For these labels onDraw sizes the bottom strip from the bounding box and draws a diagonal
     * corner arrow with side-aligned text; other labels get centred text.
     */
    public static final List<String> cornerOrientations = Arrays.asList(
            OrientationInfo.Orientation.FRONT_LEFT.label,
            OrientationInfo.Orientation.FRONT_RIGHT.label,
            OrientationInfo.Orientation.REAR_LEFT.label,
            OrientationInfo.Orientation.REAR_RIGHT.label);

    /**
     * Label of the orientation to be matched; while it is null onDraw draws no overlay.
     * setSynchronizedOrientation writes it under drawLock.
     */
    public String synchronizedOrientation;
    /**
     * Label of the latest detection, compared with synchronizedOrientation to choose between
     * framing hints and a turn hint.
     */
    public String detectedOrientation;
    /**
     * When non-null, onDraw shows this text instead of any computed hint, calls no hint listener
     * and keeps the shutter closed.
     */
    public String skipNotificationText;

    /**
     * Guards shutterOpen and the listener call in setShutterOpen and isShutterActive, separately
     * from drawLock.
     */
    public final Object lock = new Object();

    public Callback shutterStateListener;

    /**
     * Changed only through setShutterOpen, which onDraw calls on every frame.
     */
    public boolean shutterOpen = false;

    /**
     * The constructor configures every paint once, except textPaint: onMeasure sets its size and
     * onDraw sets its alignment. onDraw picks primary, positive or negative paint for the bottom
     * strip.
     */
    public final Paint overlayPaint = new Paint();
    public final Paint targetPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint negativeArrowPaint = new Paint();
    public final Paint positiveArrowPaint = new Paint();
    public final Paint textPaint = new Paint();
    public final Paint largeTextPaint = new Paint();
    public final Paint blurPaint = new Paint();
    public final Paint primaryPaint = new Paint();

    /**
     * Values from the last onMeasure. All paths and rects below are rebuilt from them there, so
     * drawing before the first measure uses zero sizes.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * topMargin is 10% and bottomMargin is 15% of the height. For non-corner orientations their
     * sum is the bottom strip height.
     */
    public float topMargin;
    public float bottomMargin;
    public float strokeWidth;
    public float boundingCornerRadius;
    public float targetCornerRadius;
    public float textSize;
    public float arrowSize;
    /**
     * Base length of the side and top arrowhead paths, centred on the middle of each edge.
     */
    public float hintArrowHeight;

    /**
     * Guards the handoff of orientation, skip text and targetBox between setters and onDraw. Each
     * setter calls notifyAll on it after invalidating.
     */
    public final Object drawLock = new Object();

    /**
     * targetBox holds the latest detection box, or is empty when there is none. boundingBox is the
     * frame the target must fit inside. centerCircleRect is the square drawn behind hint icons.
     */
    public final RectF targetBox = new RectF();
    public final RectF boundingBox = new RectF();
    public final RectF centerCircleRect = new RectF();

    /**
     * Integer rects inset from centerCircleRect in onMeasure: innerRect by more vertically than
     * horizontally, innerCircleRect by the same amount on every side.
     */
    public final Rect innerRect = new Rect();
    public final Rect innerCircleRect = new Rect();

    public final Path centerCirclePath = new Path();
    public final Path boundingBoxPath = new Path();

    public final Path leftArrowPath = new Path();
    public final Path rightArrowPath = new Path();
    public final Path leftArrowHeadPath = new Path();
    public final Path rightArrowHeadPath = new Path();
    public final Path topArrowHeadPath = new Path();

    /**
     * Inflated drawables keyed by resource id. loadDrawable fills it and never removes entries, so
     * each icon keeps the bounds it got at first load.
     */
    public final SparseArray<Drawable> drawableCache = new SparseArray<>();

    /**
     * pauseDetection sets this and resumeDetection clears it. While it is set, onDraw takes its
     * idle branch.
     */
    public final AtomicBoolean detecting = new AtomicBoolean(false);
    /**
     * Set only by a frame in which a non-empty box matched the wanted orientation with no skip
     * text. getPreferredFocusPoint and the strip colour depend on it, and setVisibility clears it
     * when the view is hidden.
     */
    public final AtomicBoolean hintValid = new AtomicBoolean(false);

    /**
     * onMeasure sets their bounds at the left, right and top edge midpoints. Each one inflates the
     * same resource separately, so each keeps its own bounds.
     */
    public VectorDrawableCompat leftArrowDrawable;
    public VectorDrawableCompat rightArrowDrawable;
    public VectorDrawableCompat topArrowDrawable;

    public TrackingHintListener trackingHintListener;
    /**
     * The constructor resolves these strings once. hint_cut_and_pan and hint_viewpoint_incorrect
     * are format strings that onDraw fills on each frame.
     */
    public String hintTooFar;
    public String hintTooClose;
    public String hintTooHigh;
    public String hintCutLeft;
    public String hintCutUpperLeft;
    public String hintCutLowerLeft;
    public String hintCutRight;
    public String hintCutUpperRight;
    public String hintCutLowerRight;
    public String hintCutTop;
    public String hintCutBottom;
    public String hintCutAround;
    public String hintPanLeft;
    public String hintPanLeftUp;
    public String hintPanLeftDown;
    public String hintPanRight;
    public String hintPanRightUp;
    public String hintPanRightDown;
    public String hintPanUp;
    public String hintPanDown;
    public String hintPanAround;
    public String hintMoveLeft;
    public String hintMoveRight;
    public String hintSpotOn;
    public String hintNone;

    /**
     * Chains with a zero default style attribute and style resource.
     */
    public TrackingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Loads dimensions, colours and every hint string once and configures the paints. Sizes that
     * depend on the view, such as the text size and the arrow drawable bounds, wait for onMeasure.
     */
    public TrackingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setPaddingRelative(0, 0, 0, 0);
        Resources res = getResources();
        Context c = getContext();
        targetCornerRadius = res.getDimension(R.dimen.tracking_view_target_box_corner_radius);
        strokeWidth = res.getDimension(R.dimen.tracking_view_bounding_box_stroke);
        boundingCornerRadius = res.getDimension(R.dimen.bounding_box_corner_radius);
        hintArrowHeight = res.getDimension(R.dimen.tracking_view_bounding_box_hint_arrow_height);
        float targetBoxStroke = res.getDimension(R.dimen.tracking_view_target_box_stroke);
        int negativeColor = ContextCompat.getColor(c, R.color.colorNegative);
        int negativeArrowColor = ContextCompat.getColor(c, R.color.colorNegative);
        int positiveArrowColor = ContextCompat.getColor(c, R.color.colorPositive);
        // Local aliases of the final paint fields, so configuring them configures the fields.
        Paint overlayPaint = this.overlayPaint;
        int colorBackground = ContextCompat.getColor(c, R.color.colorBackground);
        Paint drawing = this.primaryPaint;
        int trackingBlurColor = ContextCompat.getColor(c, R.color.trackingBlur);
        Paint trackingBlurPaint = this.blurPaint;
        int colorPrimary = ContextCompat.getColor(c, R.color.colorPrimary);
        int colorOverlay = ContextCompat.getColor(c, R.color.overlay);
        hintTooFar = res.getString(R.string.hint_too_far);
        hintTooClose = res.getString(R.string.hint_too_close);
        hintTooHigh = res.getString(R.string.hint_too_high);
        hintCutLeft = res.getString(R.string.hint_cut_left);
        hintCutUpperLeft = res.getString(R.string.hint_cut_upper_left);
        hintCutLowerLeft = res.getString(R.string.hint_cut_lower_left);
        hintCutRight = res.getString(R.string.hint_cut_right);
        hintCutUpperRight = res.getString(R.string.hint_cut_upper_right);
        hintCutLowerRight = res.getString(R.string.hint_cut_lower_right);
        hintCutTop = res.getString(R.string.hint_cut_top);
        hintCutBottom = res.getString(R.string.hint_cut_bottom);
        hintCutAround = res.getString(R.string.hint_cut_around);
        hintPanLeft = res.getString(R.string.hint_pan_left);
        hintPanLeftUp = res.getString(R.string.hint_pan_left_up);
        hintPanLeftDown = res.getString(R.string.hint_pan_left_down);
        hintPanRight = res.getString(R.string.hint_pan_right);
        hintPanRightUp = res.getString(R.string.hint_pan_right_up);
        hintPanRightDown = res.getString(R.string.hint_pan_right_down);
        hintPanUp = res.getString(R.string.hint_pan_up);
        hintPanDown = res.getString(R.string.hint_pan_down);
        hintPanAround = res.getString(R.string.hint_pan_around);
        hintMoveLeft = res.getString(R.string.hint_move_left);
        hintMoveRight = res.getString(R.string.hint_move_right);
        hintSpotOn = res.getString(R.string.hint_spot_on);
        hintNone = res.getString(R.string.hint_none);
        targetPaint.setColor(negativeColor);
        targetPaint.setStrokeWidth(targetBoxStroke);
        targetPaint.setStyle(Paint.Style.STROKE);
        negativeArrowPaint.setColor(negativeArrowColor);
        positiveArrowPaint.setColor(positiveArrowColor);
        negativeArrowPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(colorBackground);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        fillPaint.setColor(negativeArrowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        leftArrowDrawable = VectorDrawableCompat.create(res, R.drawable.ic_arrow_warning, null);
        rightArrowDrawable = VectorDrawableCompat.create(res, R.drawable.ic_arrow_warning, null);
        topArrowDrawable = VectorDrawableCompat.create(res, R.drawable.ic_arrow_warning, null);
        largeTextPaint.setColor(colorBackground);
        largeTextPaint.setTextAlign(Paint.Align.CENTER);
        // Scales the paint's default text size by 4.5.
        largeTextPaint.setTextSize(largeTextPaint.getTextSize() * 4.5f);
        largeTextPaint.setFakeBoldText(true);
        trackingBlurPaint.setColor(trackingBlurColor);
        trackingBlurPaint.setStyle(Paint.Style.FILL);
        drawing.setColor(colorPrimary);
        drawing.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(colorOverlay);
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * True only when the view is enabled, visible and the last onDraw opened the shutter. It reads
     * under lock so it agrees with setShutterOpen.
     */
    public boolean isShutterActive() {
        synchronized (this.lock) {
            return isEnabled() &&
                    getVisibility() == View.VISIBLE &&
                    shutterOpen;
        }
    }

    /**
     * Notifies the listener only on a real change, and does so while still holding lock, so an
     * isShutterActive call on another thread waits until the callback returns.
     */
    public final void setShutterOpen(boolean shutterOpen) {
        synchronized (this.lock) {
            if (this.shutterOpen == shutterOpen) return;

            this.shutterOpen = shutterOpen;

            synchronized (this.lock) {
                if (this.shutterStateListener != null) shutterStateListener.onStateChanged(this.shutterOpen);
            }
        }
    }

    /**
     * Returns a focus point inside the detected box, placed by the wanted orientation's ordinal;
     * ordinals four apart share a case. For a box with left 100, right 400, top 50 and bottom 350
     * this gives (250, 125) for ordinals 0 and 4, (200, 125) for 1 and 5, (250, 250) for 2 and 6,
     * and (300, 125) for 3 and 7. Returns null while hintValid is false or the box is empty.
     */
    @Nullable
    public Point getPreferredFocusPoint() {
        if (!hintValid.get()) return null;

        OrientationInfo.Orientation synchronizedOrientation = OrientationInfo.Orientation.fromString(this.synchronizedOrientation);
        switch (synchronizedOrientation.ordinal()) {
            case 0:
            case 4:
                RectF synchronizedBox = getSynchronizedTargetBox();

                if (synchronizedBox == null || synchronizedBox.isEmpty()) return null;

                // The fractions stay as floats, and Math.round converts each coordinate once at
                // the end.
                return new Point(Math.round(synchronizedBox.left + (Math.abs(synchronizedBox.left - synchronizedBox.right) / 2)),
                        Math.round(synchronizedBox.top + (Math.abs(synchronizedBox.top - synchronizedBox.bottom) / 4)));
            case 1:
            case 5:
                synchronizedBox = getSynchronizedTargetBox();

                if (synchronizedBox == null || synchronizedBox.isEmpty()) return null;

                return new Point(Math.round(synchronizedBox.left + (Math.abs(synchronizedBox.left - synchronizedBox.right) / 3)),
                        Math.round(synchronizedBox.top + (Math.abs(synchronizedBox.top - synchronizedBox.bottom) / 4)));
            case 2:
            case 6:
                synchronizedBox = getSynchronizedTargetBox();

                if (synchronizedBox == null || synchronizedBox.isEmpty()) return null;

                return new Point(Math.round(synchronizedBox.left + (Math.abs(synchronizedBox.left - synchronizedBox.right) / 2)),
                        Math.round(synchronizedBox.top + (Math.abs(synchronizedBox.top - synchronizedBox.bottom) * 2 / 3)));
            case 3:
            case 7:
                synchronizedBox = getSynchronizedTargetBox();

                if (synchronizedBox == null || synchronizedBox.isEmpty()) return null;

                return new Point(Math.round(synchronizedBox.left + (Math.abs(synchronizedBox.left - synchronizedBox.right) * 2 / 3)),
                        Math.round(synchronizedBox.top + (Math.abs(synchronizedBox.top - synchronizedBox.bottom) / 4)));
            default:
                return null;
        }
    }

    /**
     * Draws one overlay frame. As side effects it updates hintValid, notifies the hint listener
     * and opens or closes the shutter, so the shutter state always follows the last drawn frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final String synchronizedOrientation;
        final String skipNotificationText;

        // Copies orientation and skip text under drawLock so that setters on other threads cannot
        // change them between the null checks below and their later uses.
        synchronized (this.drawLock) {
            synchronizedOrientation = this.synchronizedOrientation;
            skipNotificationText = this.skipNotificationText;
        }

        boolean orientationPresent = synchronizedOrientation != null;
        // With no wanted orientation, detection paused or the view disabled, the frame only closes
        // the shutter.
        if (orientationPresent && !detecting.get() && isEnabled()) {
            // Blur strips cover a tenth of the width at each side, for example 160 px of a 1600 px
            // view.
            float entireFillWidth = viewWidth / 10f;
            float fillHeight = viewHeight;

            canvas.drawRect(0, 0, entireFillWidth, fillHeight, blurPaint);
            canvas.drawRect(viewWidth, 0, viewWidth - entireFillWidth, fillHeight, blurPaint);

            boolean cornerOrientation = cornerOrientations.contains(synchronizedOrientation);
            // Corner labels use the space below the bounding box as the strip height; other labels
            // use the two margins. With viewHeight 1000, the corner case gives 1000 - 850 = 150
            // and fillTop 850, and the other gives 100 + 150 = 250 and fillTop 750.
            float bottomFillHeight = cornerOrientation ? (viewHeight - boundingBox.bottom) : (topMargin + bottomMargin);
            float fillTop = viewHeight - bottomFillHeight;

            String hint;

            boolean cutLeft = false;
            boolean cutTop = false;
            boolean cutRight = false;
            boolean cutBottom = false;

            // Skip text overrides everything: no icon, no cuts, no listener call, and hintValid is
            // cleared.
            if (skipNotificationText != null) {
                hintValid.set(false);
                hint = skipNotificationText;

                cutLeft = false;
                cutTop = false;
                cutRight = false;
                cutBottom = false;
            } else {
                RectF synchronizedBox = getSynchronizedTargetBox();
                int iconId = R.drawable.ic_arrow_approach;

                // An empty box means setDetection received no box, which the final else handles.
                if (synchronizedBox != null && !synchronizedBox.isEmpty()) {
                    // An edge counts as cut when the box comes within strokeWidth of that side of
                    // the bounding box. The top test also accepts equality, and the bottom test
                    // compares against the strip top fillTop instead.
                    cutLeft = synchronizedBox.left < (boundingBox.left + strokeWidth);
                    cutTop = synchronizedBox.top <= (boundingBox.top + strokeWidth);
                    cutRight = synchronizedBox.right > (boundingBox.right - strokeWidth);
                    cutBottom = targetBox.bottom > fillTop;

                    boolean hintShown;

                    // Framing hints apply only when the detected label equals the wanted one;
                    // otherwise the else branch shows a turn hint.
                    if (synchronizedOrientation.equals(this.detectedOrientation)) {
                        hintValid.set(true);

                        Drawable drawable;

                        // tooClose needs two opposite edges cut. tooFar needs no cuts and a box
                        // under 35% of both the width and the height above the strip: with width
                        // 1600 and fillTop 750, that means under 560 by 262.5 px. tooHigh needs no
                        // cuts and a bottom edge more than 12% of the height above fillTop, for
                        // example above 630 for height 1000. tooFar and tooHigh can both hold, and
                        // tooFar is tested first.
                        int cutCount = (cutLeft ? 1 : 0) + (cutTop ? 1 : 0) + (cutRight ? 1 : 0) + (cutBottom ? 1 : 0);
                        boolean tooClose = (cutLeft && cutRight) || (cutTop && cutBottom);
                        boolean tooFar = cutCount == 0 && targetBox.width() / viewWidth < 0.35f && targetBox.height() / fillTop < 0.35f;
                        boolean tooHigh = cutCount == 0 && targetBox.bottom < fillTop - (viewHeight * 0.12f);
                        hintShown = tooFar || tooHigh;

                        String cutDirection = null;
                        String panDirection = null;

                        // The order decides the hint: too far, too close, too high, then cuts.
                        // Otherwise the hint is null, which later becomes the spot-on text.
                        if (tooFar) {
                            hint = hintTooFar;
                            canvas.drawPath(centerCirclePath, this.overlayPaint);
                            iconId = R.drawable.ic_arrow_approach;
                            drawable = loadDrawable(iconId, new InnerRectBoundsApplier(TrackingView.this));
                            drawable.draw(canvas);
                        } else if (tooClose) {
                            hint = hintTooClose;
                            canvas.drawPath(centerCirclePath, this.overlayPaint);
                            iconId = R.drawable.ic_arrow_back;
                            drawable = loadDrawable(iconId, new InnerRectBoundsApplier(TrackingView.this));
                            drawable.draw(canvas);
                        } else if (tooHigh) {
                            hint = hintTooHigh;
                            // one icon per orientation, picked by ordinal
                            switch (OrientationInfo.Orientation.fromString(this.synchronizedOrientation).ordinal()) {
                                case 0:
                                    iconId = R.drawable.ic_too_high_front;
                                    break;
                                case 1:
                                    iconId = R.drawable.ic_too_high_front_left;
                                    break;
                                case 2:
                                    iconId = R.drawable.ic_too_high_side_left;
                                    break;
                                case 3:
                                    iconId = R.drawable.ic_too_high_rear_left;
                                    break;
                                case 4:
                                    iconId = R.drawable.ic_too_high_rear;
                                    break;
                                case 5:
                                    iconId = R.drawable.ic_too_high_rear_right;
                                    break;
                                case 6:
                                    iconId = R.drawable.ic_too_high_side_right;
                                    break;
                                case 7:
                                    iconId = R.drawable.ic_too_high_front_right;
                                    break;
                                default:
                                    iconId = -1;
                                    break;
                            }
                            // -1 marks an ordinal with no icon; the text hint is still shown.
                            if (iconId != -1) {
                                canvas.drawPath(centerCirclePath, this.overlayPaint);
                                drawable = loadDrawable(iconId, new InnerCircleBoundsApplier(TrackingView.this));
                                drawable.draw(canvas);
                            }
                        } else if (cutCount >= 1) {
                            if (cutLeft && cutTop) {
                                cutDirection = hintCutUpperLeft;
                                panDirection = hintPanLeftUp;
                            } else if (cutTop && cutRight) {
                                cutDirection = hintCutUpperRight;
                                panDirection = hintPanRightUp;
                            } else if (cutRight && cutBottom) {
                                cutDirection = hintCutLowerRight;
                                panDirection = hintPanRightDown;
                            } else if (cutBottom && cutLeft) {
                                cutDirection = hintCutLowerLeft;
                                panDirection = hintPanLeftDown;
                            } else if (cutLeft) {
                                cutDirection = hintCutLeft;
                                panDirection = hintPanLeft;
                            } else if (cutTop) {
                                cutDirection = hintCutTop;
                                panDirection = hintPanUp;
                            } else if (cutRight) {
                                cutDirection = hintCutRight;
                                panDirection = hintPanRight;
                            } else if (cutBottom) {
                                cutDirection = hintCutBottom;
                                panDirection = hintPanDown;
                            } else {
                                cutDirection = hintCutAround;
                                panDirection = hintPanAround;
                            }

                            // Fills hint_cut_and_pan with the edge text and the pan text, for
                            // example the upper-left cut with the left-up pan.
                            hint = getResources().getString(R.string.hint_cut_and_pan, cutDirection, panDirection);
                        } else {
                            hint = null;
                        }

                        // mark the left, top and right edges of the bounding box as cut or clear
                        if (!tooFar && !tooHigh) {
                            canvas.drawRect(boundingBox.left + strokeWidth, boundingBox.top, boundingBox.left, boundingBox.bottom, cutLeft ? negativeArrowPaint : positiveArrowPaint);
                            canvas.drawRect(boundingBox.left, boundingBox.top + strokeWidth, boundingBox.right, boundingBox.top, cutTop ? negativeArrowPaint : positiveArrowPaint);
                            canvas.drawRect(boundingBox.right, boundingBox.top, boundingBox.right - strokeWidth, boundingBox.bottom, cutRight ? negativeArrowPaint : positiveArrowPaint);
                        }
                    } else {
                        // Mismatched orientations clear hintValid and always draw a rounded arrow
                        // icon in the centre square, which is why hintShown is true below.
                        hintValid.set(false);
                        OrientationInfo.Orientation targetOrientation = OrientationInfo.Orientation.fromString(this.synchronizedOrientation);
                        OrientationInfo.Orientation currentOrientation = OrientationInfo.Orientation.fromString(this.detectedOrientation);
                        int currentOrdinal = currentOrientation.ordinal();
                        int targetOrdinal = targetOrientation.ordinal();
                        // Turn hint over 8 orientation ordinals on a ring: a negative distance
                        // means turn left, any other value means turn right. Example: target 1,
                        // current 7 gives -6, and since 7 - 1 >= 4 it becomes 8 - 7 + 1 = 2, so
                        // turn right. Target 0, current 4 gives -4, which becomes 4, so a tie
                        // turns right. Target 7, current 0 gives 7, which becomes -1, so turn left.
                        int distance = targetOrdinal - currentOrdinal;
                        if (distance <= 4) {
                            if (currentOrdinal - targetOrdinal >= 4) {
                                distance = 8 - currentOrdinal + targetOrdinal;
                            }
                        } else {
                            distance -= 8;
                        }

                        iconId = distance < 0 ? R.drawable.ic_arrow_rounded_left : R.drawable.ic_arrow_rounded_right;
                        String moveDirection = distance < 0 ? hintMoveLeft : hintMoveRight;
                        hint = getResources().getString(R.string.hint_viewpoint_incorrect, moveDirection);
                        canvas.drawPath(centerCirclePath, this.overlayPaint);
                        Drawable drawable = loadDrawable(iconId, new InnerCircleBoundsApplier(TrackingView.this));
                        drawable.draw(canvas);
                        hintShown = true;
                    }

                    // hintShown is true for the too far, too high and turn hints and false
                    // otherwise, even for too close.
                    if (this.trackingHintListener != null) {
                        this.trackingHintListener.onHintUpdated(cutLeft, cutTop, cutRight, cutBottom, hintShown);
                    }
                } else {
                    // With no box, the cuts reset to false, the approach icon is drawn and the
                    // listener is told a hint is shown.
                    hintValid.set(false);
                    hint = hintNone;
                    cutLeft = false;
                    cutTop = false;
                    cutRight = false;
                    cutBottom = false;
                    iconId = R.drawable.ic_arrow_approach;

                    if (this.trackingHintListener != null) {
                        this.trackingHintListener.onHintUpdated(cutLeft, cutTop, cutRight, cutBottom, true);
                    }

                    canvas.drawPath(centerCirclePath, this.overlayPaint);
                    Drawable drawable = loadDrawable(iconId, new InnerRectBoundsApplier(TrackingView.this));
                    drawable.draw(canvas);
                }
            }

            // A null hint here means the orientations matched with nothing to fix, so the spot-on
            // text is used. hintPresent keeps that distinction for the fill colour and the
            // shutter.
            boolean hintPresent = hint != null;

            if (!hintPresent) hint = hintSpotOn;

            // The strip fill is primary by default. When hintValid is set it becomes positive for
            // spot on, but negative whenever any edge is cut, which overrides positive.
            Paint fill = this.primaryPaint;

            if (hintValid.get()) {
                if (!hintPresent) {
                    fill = this.positiveArrowPaint;
                }
                if (cutLeft || cutTop || cutRight || cutBottom) {
                    fill = this.negativeArrowPaint;
                }
            }

            // The strip spans the bounding box widened by strokeWidth on each side, from fillTop
            // down to the bottom of the view.
            canvas.drawRect(boundingBox.left - strokeWidth, fillTop, boundingBox.right + strokeWidth, viewHeight, fill);

            // FRONT_RIGHT and REAR_LEFT put the corner arrow and left-aligned text on the left;
            // the other two corner labels use the right.
            if (cornerOrientation) {
                boolean left = synchronizedOrientation.equals(OrientationInfo.Orientation.FRONT_RIGHT.label) ||
                        synchronizedOrientation.equals(OrientationInfo.Orientation.REAR_LEFT.label);

                canvas.drawPath(left ? leftArrowPath : rightArrowPath, fill);
                textPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
                // The baseline sits textSize/2 below the middle of the strip. For example,
                // viewHeight 1000, a 150 px strip and a text size of about 44 give 1000 + 22 - 75
                // = 947. The text is inset 1.5 arrowSize from the frame edge.
                canvas.drawText(hint, left ? (boundingBox.left + (arrowSize * 1.5f)) : (boundingBox.right - (arrowSize * 1.5f)), viewHeight + (textSize / 2) - (bottomFillHeight / 2), textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(hint, boundingBox.left + ((boundingBox.right - boundingBox.left) / 2), viewHeight + (textSize / 2) - (bottomFillHeight / 2), textPaint);
            }

            super.onDraw(canvas);
            // Opens the shutter only when there is no skip text and a hint string existed before
            // the spot-on fallback; the spot-on case and the idle branch close it.
            setShutterOpen(skipNotificationText == null && hintPresent);
        } else {
            setShutterOpen(false);
            super.onDraw(canvas);
        }
    }

    /**
     * Passes on only the orientation's label. Null clears the wanted orientation and turns the
     * overlay off.
     */
    public void setDesire(@Nullable OrientationInfo desire) {
        setSynchronizedOrientation(desire == null ? null : desire.orientation.label);
    }

    /**
     * Forwards the item's label and bounds; null clears both.
     */
    public void setDetected(@Nullable OverlayItem detected) {
        if (detected == null) {
            setDetection(null, null);
        } else {
            setDetection(detected.label, detected.bounds);
        }
    }

    /**
     * Returns the live targetBox field rather than a copy, so callers see later setDetection
     * changes. It is never null because the field is final.
     */
    @Nullable
    private RectF getSynchronizedTargetBox() {
        synchronized (this.drawLock) {
            return this.targetBox;
        }
    }

    /**
     * Looks up the cache by resource id. On a miss it inflates the drawable, hands it to the
     * listener to set its bounds, then caches it. Later calls with the same id ignore their
     * listener, so an icon keeps the bounds from its first load even after a new onMeasure.
     */
    public final Drawable loadDrawable(int id, DrawableLoadListener listener) {
        Drawable loaded = drawableCache.get(id);
        if (loaded == null) {
            loaded = getResources().getDrawable(id);
            listener.onDrawableLoaded(loaded);
            drawableCache.put(id, loaded);
        }

        return loaded;
    }

    /**
     * Copies the box values into targetBox rather than keeping the caller's RectF, or empties it
     * for null, which sends onDraw into its no-target branch.
     */
    public void setDetection(@Nullable String orientation, @Nullable RectF box) {
        synchronized (this.drawLock) {
            this.detectedOrientation = orientation;

            if (box != null) {
                this.targetBox.set(box);
            } else {
                this.targetBox.setEmpty();
            }

            // invalidate schedules the redraw; notifyAll wakes any thread waiting on drawLock.
            invalidate();
            this.drawLock.notifyAll();
        }
    }

    /**
     * Rebuilds all overlay geometry from the measured size. With 1600 x 1000: topMargin 100,
     * bottomMargin 150, boundingBox (0, 0, 1600, 850), arrowSize and minimalMargin both 42.5. The
     * centre square has radius min(1600, 850) / 4 = 212.5 around (800, 425), truncated to (587,
     * 212, 1012, 637).
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        topMargin = viewHeight * 2 * 0.05f;
        bottomMargin = viewHeight * 3 * 0.05f;
        float aspectWidth = viewHeight * aspectRatio.floatValue();
        // The bounding box spans the full width and leaves 5% of the height plus topMargin below
        // it; that space is the strip for corner orientations.
        boundingBox.set(0, 0, viewWidth, viewHeight - (viewHeight * 0.05f) - topMargin);
        float minimalMargin = boundingBox.height() * 0.05f;
        arrowSize = boundingBox.height() * 0.05f;

        boundingBoxPath.reset();
        boundingBoxPath.addRoundRect(boundingBox.left + arrowSize, boundingBox.top + minimalMargin, boundingBox.right - arrowSize, boundingBox.bottom, boundingCornerRadius, boundingCornerRadius, Path.Direction.CW);

        centerCirclePath.reset();

        float centerCircleRadius = Math.min(boundingBox.right - boundingBox.left, boundingBox.bottom - boundingBox.top) / 4f;
        float centerCircleOffsetX = boundingBox.left + (boundingBox.width() / 2);
        float centerCircleOffsetY = boundingBox.top + (boundingBox.height() / 2);

        centerCircleRect.set(
                (int) (centerCircleOffsetX - centerCircleRadius),
                (int) (centerCircleOffsetY - centerCircleRadius),
                (int) (centerCircleOffsetX + centerCircleRadius),
                (int) (centerCircleOffsetY + centerCircleRadius));
        centerCirclePath.addRoundRect(centerCircleRect, targetCornerRadius, targetCornerRadius, Path.Direction.CW);

        // With arrowSize 42.5, innerRect is inset 76 px sideways and 123 px vertically, giving
        // (663, 335, 936, 514). innerCircleRect is inset 38 px on every side, giving (625, 250,
        // 974, 599).
        int innerRectWidthOffset = (int) (arrowSize * 1.8f);
        int innerRectHeightOffset = (int) (arrowSize * 2.9f);
        innerRect.set(
                ((int) centerCircleRect.left) + innerRectWidthOffset,
                ((int) centerCircleRect.top) + innerRectHeightOffset,
                ((int) centerCircleRect.right) - innerRectWidthOffset,
                ((int) centerCircleRect.bottom) - innerRectHeightOffset);

        int innerCircleRectOffset = (int) (arrowSize * 0.9f);
        innerCircleRect.set(
                ((int) centerCircleRect.left) + innerCircleRectOffset,
                ((int) centerCircleRect.top) + innerCircleRectOffset,
                ((int) centerCircleRect.right) - innerCircleRectOffset,
                ((int) centerCircleRect.bottom) - innerCircleRectOffset);

        // Corner arrow triangles are five sixths of aspectWidth wide and a third of that tall,
        // about 1111 by 370 px for height 1000, anchored at the bottom corners.
        float arrowWidth = (aspectWidth / 3f) * 2.5f;
        float arrowHeight = arrowWidth / 3;

        leftArrowPath.reset();
        leftArrowPath.moveTo(boundingBox.left, viewHeight - arrowHeight);
        leftArrowPath.lineTo(boundingBox.left, viewHeight);
        leftArrowPath.lineTo(boundingBox.left + arrowWidth, viewHeight);
        leftArrowPath.close();

        rightArrowPath.reset();
        rightArrowPath.moveTo(boundingBox.right, viewHeight - arrowHeight);
        rightArrowPath.lineTo(boundingBox.right - arrowWidth, viewHeight);
        rightArrowPath.lineTo(boundingBox.right, viewHeight);
        rightArrowPath.close();

        // Each arrowhead has its base centred on a frame edge (the side heads at the view's
        // vertical middle, the top head at the box's horizontal middle) and its apex pointing
        // inward by arrowSize or minimalMargin.
        float middleHeight = viewHeight / 2f;
        float middleWidth = boundingBox.left + (Math.abs(boundingBox.left - boundingBox.right) / 2f);
        float arrowHalfWidth = hintArrowHeight / 2;
        float arrowTop = middleHeight - arrowHalfWidth;
        float arrowBottom = arrowTop + hintArrowHeight;
        float arrowLeft = boundingBox.left;
        float arrowRight = boundingBox.right - arrowSize;
        float topArrowLeft = middleWidth - arrowHalfWidth;
        float topArrowRight = topArrowLeft + hintArrowHeight;
        float topArrowTop = boundingBox.top + minimalMargin;
        float topArrowBottom = boundingBox.top;

        leftArrowHeadPath.reset();
        leftArrowHeadPath.moveTo(boundingBox.left, arrowTop);
        leftArrowHeadPath.lineTo(boundingBox.left, arrowBottom);
        leftArrowHeadPath.lineTo(arrowLeft + arrowSize, middleHeight);
        leftArrowHeadPath.close();
        leftArrowDrawable.setBounds((int) boundingBox.left, (int) (middleHeight - (arrowSize / 2)), (int) (boundingBox.left + arrowSize), (int) (middleHeight + (arrowSize / 2)));

        rightArrowHeadPath.reset();
        rightArrowHeadPath.moveTo(boundingBox.right, arrowTop);
        rightArrowHeadPath.lineTo(boundingBox.right, arrowBottom);
        rightArrowHeadPath.lineTo(arrowRight, middleHeight);
        rightArrowHeadPath.close();
        rightArrowDrawable.setBounds((int) (boundingBox.right - arrowSize), (int) (middleHeight - (arrowSize / 2)), (int) boundingBox.right, (int) (middleHeight + (arrowSize / 2)));

        topArrowHeadPath.reset();
        topArrowHeadPath.moveTo(topArrowLeft, topArrowBottom);
        topArrowHeadPath.lineTo(topArrowRight, topArrowBottom);
        topArrowHeadPath.lineTo(middleWidth, topArrowTop);
        topArrowHeadPath.close();
        topArrowDrawable.setBounds((int) (middleWidth - (arrowSize / 2)), (int) boundingBox.top, (int) (middleWidth + (arrowSize / 2)), (int) (boundingBox.top + arrowSize));

        // The text size is the space below the bounding box divided by 3.4, for example 150 / 3.4
        // ≈ 44 px.
        textSize = (viewHeight - boundingBox.bottom) / 3.4f;
        textPaint.setTextSize(textSize);
    }

    /** onDraw skips the overlay while detection is paused. */
    public void pauseDetection() {
        // The next onDraw takes its idle branch, which also closes the shutter.
        detecting.set(true);
        invalidate();
    }

    public void resumeDetection() {
        // The redraw recomputes the hint and the shutter state from the current detection.
        detecting.set(false);
        invalidate();
    }

    public void setOnShutterStateChangeListener(Callback shutterStateListener) {
        // Receives only later changes of shutterOpen; no call is made for the current state.
        this.shutterStateListener = shutterStateListener;
    }

    public void setSkipNotificationWithText(@Nullable String skipNotificationText) {
        synchronized (this.drawLock) {
            // Returns early when the text is unchanged (both null or equal), so only a real change
            // triggers a redraw.
            if ((this.skipNotificationText == null && skipNotificationText == null) ||
                    (this.skipNotificationText != null && this.skipNotificationText.equals(skipNotificationText))) return;
            this.skipNotificationText = skipNotificationText;
            invalidate();
            this.drawLock.notifyAll();
        }
    }

    public void setSynchronizedColor(@ColorInt int color) {
        // Color.WHITE is ignored and the previous colour stays. Any other colour is set under
        // drawLock and triggers a redraw.
        if (color == Color.WHITE) return;

        synchronized (this.drawLock) {
            targetPaint.setColor(color);
            invalidate();
            this.drawLock.notifyAll();
        }
    }

    public void setSynchronizedOrientation(@Nullable String orientation) {
        synchronized (this.drawLock) {
            // Returns early only when the current value is non-null and equal, so setting null
            // twice still redraws.
            if (this.synchronizedOrientation != null && this.synchronizedOrientation.equals(orientation)) return;
            this.synchronizedOrientation = orientation;
            invalidate();
            this.drawLock.notifyAll();
        }
    }

    public void setTrackingHintListener(@Nullable TrackingHintListener trackingHintListener) {
        // Null stops hint reports, since onDraw checks for null before each call.
        this.trackingHintListener = trackingHintListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // compareAndSet can only lower hintValid: a true value stays true only for VISIBLE, and a
        // false value stays false. Hiding the view therefore makes getPreferredFocusPoint return
        // null until a later frame sets the flag again.
        hintValid.compareAndSet(true, visibility == VISIBLE);
        super.setVisibility(visibility);
    }
}
