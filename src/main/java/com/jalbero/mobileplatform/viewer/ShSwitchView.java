/*
 * Draws an on/off switch from the isOn flag on each onDraw. A click flips the flag, notifies the
 * listener, then runs the view's normal click handling. setOn only changes the flag and redraws,
 * so changes made in code are silent. Colors and spacing come from styled attributes with
 * density-scaled defaults.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalbero.mobileplatform.R;

/**
 * 开关控件：圆角轨道加圆形滑块，打开时轨道为 tintColor。
 * 点击切换状态并回调监听；setOn 只改变显示，不回调。不可用（setEnabled(false)）时半透明且不响应点击。
 * 属性：tintColor 打开时的颜色，outerStrokeWidth 关闭时轨道描边宽度，shadowSpace 轨道四周留白。
 */
public class ShSwitchView extends View {

	/**
	 * 开关状态变化监听（仅点击切换时回调）
	 */
	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	private static final int OFF_COLOR = 0xFFE3E3E3;
	private static final int KNOB_COLOR = 0xFFFFFFFF;

	private boolean isOn;
	private int tintColor;
	private float outerStrokeWidth;
	private float shadowSpace;
	private OnSwitchStateChangeListener onSwitchStateChangeListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShSwitchView);
		// Defaults apply when the layout sets nothing; dimensions scale with density, e.g. 1.5dp
		// at density 2 is 3px.
		tintColor = ta.getColor(R.styleable.ShSwitchView_tintColor, 0xFF4CD964);
		outerStrokeWidth = ta.getDimension(R.styleable.ShSwitchView_outerStrokeWidth, 1.5f * density);
		shadowSpace = ta.getDimension(R.styleable.ShSwitchView_shadowSpace, 2 * density);
		ta.recycle();
		// Without this, touches would not trigger performClick.
		setClickable(true);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		isOn = on;
		invalidate();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		onSwitchStateChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		// The flag flips first, so the listener receives the new state.
		setOn(!isOn);
		if (onSwitchStateChangeListener != null) {
			onSwitchStateChangeListener.onSwitchStateChange(isOn);
		}
		return super.performClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认大小 52dp x 32dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent's spec fixes or caps the size; at
		// density 2 the default is 104x64 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is inset by shadowSpace on each side, with radius half its height, so the ends
		// are semicircles: 104x64 with a 4px inset gives 96x56, radius 28.
		trackRect.set(shadowSpace, shadowSpace, getWidth() - shadowSpace, getHeight() - shadowSpace);
		float radius = trackRect.height() / 2;

		// 轨道
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isOn ? tintColor : KNOB_COLOR);
		canvas.drawRoundRect(trackRect, radius, radius, paint);
		if (!isOn) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outerStrokeWidth);
			paint.setColor(OFF_COLOR);
			canvas.drawRoundRect(trackRect, radius, radius, paint);
		}

		// 滑块：打开在右，关闭在左
		float knobRadius = radius - outerStrokeWidth;
		// The knob shrinks by the stroke width, e.g. radius 28 minus 3 gives 25, centred one
		// radius in from the right end when on.
		float cx = isOn ? trackRect.right - radius : trackRect.left + radius;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, trackRect.centerY(), knobRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outerStrokeWidth);
		paint.setColor(OFF_COLOR);
		canvas.drawCircle(cx, trackRect.centerY(), knobRadius, paint);
	}
}
