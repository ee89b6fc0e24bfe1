/*
 * Wraps any content view in a BubbleRelativeLayout and shows it as a transparent, focusable popup
 * beside an anchor view, with the bubble's leg pointing back toward the anchor. setBubbleView must
 * run before any show or measuring call, because the bubble parameters and the measured size both
 * come from that content view. show works as a toggle: calling it while the popup is visible
 * dismisses it instead of moving it.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 气泡弹出窗口
 * 
 */
public class BubblePopupWindow extends PopupWindow {
	private BubbleRelativeLayout bubbleView;
	private Context context;

	public BubblePopupWindow(Context context) {
		this.context = context;
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// With clipping off, the position computed in show can place the window partly beyond the
		// screen edges.
		this.setClippingEnabled(false);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setBubbleView(View bubbleView) {
		// Each call builds a new wrapper, so a view passed by an earlier call is dropped from this
		// popup.
		this.bubbleView = new BubbleRelativeLayout(context);
		this.bubbleView.setBackgroundColor(Color.TRANSPARENT);
		this.bubbleView.addView(bubbleView);
		this.setContentView(this.bubbleView);
	}

	public void setParam(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);

	}

	public void show(View anchor) {
		// The default leg offset is one third of the measured content width, for example 90 for a
		// 270-px-wide bubble.
		show(anchor, Gravity.TOP, this.getMeasuredWidth() / 3);
	}

	public void show(View anchor, int gravity) {
		// The offset is two thirds of the width, for example 270 - 90 = 180 for a 270-px bubble.
		show(anchor, gravity, this.getMeasuredWidth() - this.getMeasuredWidth() / 3);
	}

	public void show(View anchor, int gravity, float offset) {
		BubbleRelativeLayout.BubbleLegOrientation orientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
		if (!this.isShowing()) {
			// 判断气泡箭头显示的位置
			switch (gravity) {
			// The leg sits on the side facing the anchor, which is opposite the gravity; any other
			// gravity keeps LEFT.
			case Gravity.LEFT:
				orientation = BubbleRelativeLayout.BubbleLegOrientation.RIGHT;
				break;
			case Gravity.RIGHT:
				orientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
				break;
			case Gravity.TOP:
				orientation = BubbleRelativeLayout.BubbleLegOrientation.BOTTOM;
				break;
			case Gravity.BOTTOM:
				orientation = BubbleRelativeLayout.BubbleLegOrientation.TOP;
				break;
			}
			bubbleView.setBubbleParams(orientation, offset);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// These are absolute screen coordinates, which is what NO_GRAVITY placement expects.
			switch (gravity) {
			case Gravity.LEFT:
				// The bubble's right edge meets the anchor's left edge, raised by half the
				// anchor's height.
				showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - this.getMeasuredWidth(), location[1] - anchor.getHeight() / 2);
				break;
			case Gravity.RIGHT:
				showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1] - anchor.getHeight() / 2);
				break;
			case Gravity.TOP:
				// The popup is lifted by its measured content height, so its bottom meets the
				// anchor's top.
				showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - 150, location[1] - this.getMeasureHeight());
				break;
			case Gravity.BOTTOM:
				showAsDropDown(anchor);
				break;
			}
		} else {
			this.dismiss();
		}
	}

	/**
	 * 获取内容高度
	 * @return
	 */
	public int getMeasureHeight() {
		// measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural size and
		// ignores setParam.
		this.getContentView().measure(0, 0);
		return this.getContentView().getMeasuredHeight();
	}
	
	/**
	 * 获取pup的宽度
	 * @return
	 */
	public int getMeasuredWidth() {
		getContentView().measure(0, 0);
		return this.getContentView().getMeasuredWidth();
	}
}
