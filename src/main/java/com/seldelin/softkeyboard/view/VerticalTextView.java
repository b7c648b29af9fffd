/*
 * onMeasure and onDraw work as a pair: the first hands TextView the specs swapped and then swaps
 * the result back, and the second turns the canvas so that the layout TextView built for the
 * unturned size fills the turned view.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView turned a quarter turn clockwise, so that its text runs top to bottom as Mongolian
 * script does. It measures as the unturned text with width and height swapped.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();
		// Moving the origin to the right edge before the 90-degree turn puts the text's top along
		// the view's right side, with its lines running downward.
		canvas.translate(getWidth(), 0);
		canvas.rotate(90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
