/*
 * A text view whose overrides all defer to the superclass, so it acts like a plain
 * AppCompatTextView with a public clone added.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class MyRowView extends AppCompatTextView implements Cloneable{
	public MyRowView(Context context) {
		super(context);
	}
	@Override
	public int length() {
		return super.length();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Shallow copy through super.clone(); any exception is swallowed, and null is returned
	 * instead.
	 */
	@Override
	public MyRowView clone() throws CloneNotSupportedException {
		MyRowView view = null;
		try {
			view = (MyRowView) super.clone();
		} catch (Exception e) { }
		return view;
	}
}
