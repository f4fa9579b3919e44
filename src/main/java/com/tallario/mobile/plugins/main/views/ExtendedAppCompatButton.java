/*
 * Extends the standard AppCompat button so an optional listener hears true when a finger goes down
 * and false when it lifts or the gesture is cancelled. Normal click handling still runs after the
 * listener is told.
 */
package com.tallario.mobile.plugins.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that also reports when it is pressed down and released, for press-and-hold actions.
 */
public class ExtendedAppCompatButton extends AppCompatButton {

    /**
     * Null when no one listens for presses.
     */
    public UpDownTouchListener upDownTouchListener;

    public ExtendedAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the press reports.
     */
    public void setUpDownTouchListener(UpDownTouchListener listener) {
        this.upDownTouchListener = listener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The field is read once into a local, so a listener swapped during the event cannot be
        // half-used.
        UpDownTouchListener listener = this.upDownTouchListener;
        if (listener != null) {
            // getActionMasked removes the pointer index, so only the first finger down and the
            // final up are reported, and moves are ignored.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onUpDownToggled(true);
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel also reports false, so a pressed state does not stay on when the gesture
                // is taken away before the finger lifts.
                case MotionEvent.ACTION_CANCEL:
                    listener.onUpDownToggled(false);
                    break;
            }
        }
        // The button still clicks as usual.
        return super.onTouchEvent(event);
    }

    public interface UpDownTouchListener {
        void onUpDownToggled(boolean pressed);
    }
}
