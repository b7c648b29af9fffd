/*
 * Text view for a key preview that, when a bottom compound drawable is set, paints only that
 * drawable centered in the view instead of the text.
 */
package com.seldelin.softkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class KeyPreviewTextView extends TextView {
	public KeyPreviewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyPreviewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyPreviewTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 3 of getCompoundDrawables is the bottom drawable.
		if (this.getCompoundDrawables()[3] == null) {
			super.onDraw(canvas);
		} else {
			// draw the bottom compound drawable centered in the view
			Drawable drawable = this.getCompoundDrawables()[3];
			int viewHeight = this.getMeasuredHeight();
			int viewWidth = this.getMeasuredWidth();
			int drawableHeight = drawable.getIntrinsicHeight();
			int drawableWidth = drawable.getIntrinsicWidth();
			// Example: a 100-wide view and a 40-wide drawable give left 30; a drawable wider than
			// the view gives a negative offset.
			int left = (viewWidth - drawableWidth) / 2;
			int top = (viewHeight - drawableHeight) / 2;

			canvas.save();
			canvas.translate(left, top);

			drawable.draw(canvas);
			canvas.restore();
		}
	}
}
