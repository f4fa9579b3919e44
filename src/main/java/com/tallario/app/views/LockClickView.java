/*
 * A view that carries a locked flag, shows it as an extra drawable state, and sizes itself from
 * the layout_width and layout_height it reads at inflation. applyAttributes fills locked,
 * clickDuration, width and height. onMeasure then resolves width and height against the parent's
 * specs through measureDimension. setLocked, also reached through onStateChanged, stores the flag
 * and refreshes drawable state so that onCreateDrawableState can merge LOCKED_ATTRS. Click and
 * long-click handling goes to listener objects that receive this view.
 */
package com.tallario.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallario.app.R;

import app.ui.listeners.LockLongClickListener;
import app.camera.overlay.callback.Callback;

public class LockClickView extends BaseAttributeView implements Callback
{
	/**
	 * The drawable state added while locked; onCreateDrawableState reserves one extra slot for it.
	 */
	public static final int[] LOCKED_ATTRS = new int[] { R.attr.locked }; 
	public boolean forceClickDisabled = false;
	public LockClickListener lockClickListener;
	public boolean locked;
	public int width, height, clickDuration;
	
	public interface LockClickListener
	{

	}

	public LockClickView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onStateChanged(boolean locked) {
		setLocked(locked);
	}
	
	@Override
	public void setupListeners(Context context) {
		setOnClickListener(new app.ui.listeners.LockClickListener(this));
		setOnLongClickListener(new LockLongClickListener(this, context));
	}

	@Override
	public void applyAttributes(Context context, AttributeSet attrs, TypedArray typedArray)
	{
		// Styled attribute index 1 gives the locked flag (default false) and index 2 gives the
		// click duration (default 250).
		locked = typedArray.getBoolean(1, false);
		typedArray.getInteger(0, 3000);
		clickDuration = typedArray.getInteger(2, 250);

		@SuppressLint("ResourceType")
		TypedArray widthArr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_width });
		// layout_width is read in its own lookup, and a missing value falls back to WRAP_CONTENT,
		// which measureDimension treats as a negative request.
		int width = widthArr.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		widthArr.recycle();
		this.width = width;

		@SuppressLint("ResourceType")
		TypedArray heightArr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_height });
		int height = heightArr.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		heightArr.recycle();		
		this.height = height;
	}
	
	@Override
	public int[] getStyleableAttributes() {
		return AttrIds.ATTR_IDS;
	}

	// Resolves the desired size against the parent's measure spec
	public final int measureDimension(int desiredSize, int measureSpec) {
		int result;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		}
		else if (mode == MeasureSpec.AT_MOST) {
			// AT_MOST caps the request: desired 300 against a 200 limit gives 200. MATCH_PARENT and
			// WRAP_CONTENT (negative) take the whole limit.
			result = desiredSize < 0 ? size : Math.min(desiredSize, size);
		}
		else {
			// UNSPECIFIED returns the desired size unchanged.
			result = desiredSize;
		}
		return result;
	}	

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		final int[] drawableState;
		if (locked)
		{
			// One extra slot is requested so that mergeDrawableStates has room for LOCKED_ATTRS.
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, LOCKED_ATTRS);
		}
		else
			drawableState = super.onCreateDrawableState(extraSpace);
		return drawableState;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureDimension(width, widthMeasureSpec), measureDimension(height, heightMeasureSpec));
	}
	
	public void setForceClickDisabled(boolean disabled) {
		this.forceClickDisabled = disabled;
	}

	public void setLockClickListener(LockClickListener l) {
		this.lockClickListener = l;
	}
	
	public void setLocked(boolean locked)
	{
		this.locked = locked;
		// Rebuilding the drawable state makes onCreateDrawableState pick up the new flag.
		refreshDrawableState();
	}
}
