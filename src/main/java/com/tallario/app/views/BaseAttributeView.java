/*
 * Subclasses supply the styleable array, apply the values read from it and attach listeners. The
 * base constructor drives these three in a fixed order.
 */
package com.tallario.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that reads its own attributes once when it is built, then sets up its listeners.
 */
public abstract class BaseAttributeView extends View {

    public BaseAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, getStyleableAttributes());
        // Called from the base constructor, before subclass field initializers run, so
        // implementations must not rely on those fields.
        applyAttributes(context, attrs, typedArray);
        // Recycled right after applyAttributes, so implementations must not keep the TypedArray.
        typedArray.recycle();
        setupListeners(context);
    }

    public abstract void setupListeners(Context context);

    public abstract void applyAttributes(Context context, AttributeSet attrs, TypedArray typedArray);

    public abstract int[] getStyleableAttributes();
}
