/*
 * A TextView that draws a small red rounded label over another view. Given a target, it swaps the
 * target for a FrameLayout that holds the target and then the badge, which starts hidden. Without
 * a target it shows itself at once. show installs the default background if none is set and
 * rebuilds the FrameLayout params from the current position and margin, so setters take effect on
 * the next show.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
	/**
	 * applyLayoutParams reads these values. Any other value matches no case, so the badge keeps
	 * the frame's default gravity with zero margins.
	 */
	public static final int POSITION_TOP_LEFT 		= 1;
	public static final int POSITION_TOP_RIGHT 		= 2;
	public static final int POSITION_BOTTOM_LEFT 	= 3;
	public static final int POSITION_BOTTOM_RIGHT 	= 4;
	public static final int POSITION_CENTER			= 5;
	
	private Context context;
	private View target;
	
	private int position;
	private int margin;
	private int tabIndex;
	private int backgroundColor;
	
	private static Animation fadeIn;
	private static Animation fadeOut;
	
	private boolean shown;
	
	private ShapeDrawable background;

	/**
	 * No target is passed, so init ends by calling show.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * The tab index is 0 and is read only when the target is a TabWidget.
	 */
	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}
	
	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;
		
		// apply defaults
		position = POSITION_TOP_RIGHT;
		// dpToPx truncates, so 5dp is 10 px at density 2.0 and 7 px at density 1.5.
		margin = dpToPx(5);
		backgroundColor = Color.RED;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		
		// set up animations
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(200);
		
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(200);
		
		shown = false;
		
		// A badge that is attached stays GONE until show is called; a badge with no target becomes
		// visible right away.
		if (this.target != null) {
			attachToTarget(this.target);
		} else {
			show();
		}
	}
	
	private void attachToTarget(View target) {
		LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);
		
		// The badge goes inside the chosen tab's own view, which must be a ViewGroup, and that
		// view stays in place.
		if (target instanceof TabWidget) {
			// set target to the relevant tab child container
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.target = target;
			
			((ViewGroup) target).addView(container, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			this.setVisibility(View.GONE);
			container.addView(this);
			
		} else {
			// The target must already have a parent that is a ViewGroup; with no parent,
			// indexOfChild throws a NullPointerException.
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			
			// The target must leave its parent before the container can adopt it, since a view can
			// have only one parent. The container takes the old index and layout params, so
			// siblings keep their order.
			group.removeView(target);
			group.addView(container, index, lp);
			
			container.addView(target);
			
			this.setVisibility(View.GONE);
			// Added after the target, so the FrameLayout draws the badge on top.
			container.addView(this);
			
			group.invalidate();
		}	
	}
	
	/*
	 * Show the badge
	 */
	public void show() {
		show(false, null);
	}
	
	/*
	 * Hide the badge
	 */
	public void hide() {
		hide(false, null);
	}
	
	/*
	 * Make the badge visible in the UI
	 * 
	 * @param animate flag to apply the animation
	 * @param anim animation to apply to the view
	 */
	private void show(boolean animate, Animation anim) {
		// A background set by the caller or by XML is kept; the default drawable is made only once
		// and then reused.
		if (this.getBackground() == null) {
			if (background == null) {
				background = getDefaultBackground();
			}
			setBackgroundDrawable(background);
		}

		// no explicit size, so both dimensions wrap the content
		applyLayoutParams(-1, -1);

		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);

		shown = true;
	}
	
	/*
	 * Make the badge non-visible in the UI
	 * 
	 * @param animate flag to apply the animation
	 * @param anim animation to apply to the view
	 */
	private void hide(boolean animate, Animation anim) {
		// hide only changes visibility and leaves the background and layout params in place.
		this.setVisibility(View.GONE);
        
		if (animate) {
			this.startAnimation(anim);
		}
		
		shown = false;
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dpToPx(9); 
		// Eight values give an x and y radius for each of the four corners. A null inner rect
		// makes the shape solid.
		float[] innerR = new float[] {r, r, r, r, r, r, r, r};
		RoundRectShape rr = new RoundRectShape(innerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(backgroundColor);
		return drawable;
	}
	
	private void applyLayoutParams(int layoutWidth, int layoutHeight) {
		// Zero or negative sizes become WRAP_CONTENT, so show's -1, -1 wraps the text in both
		// directions.
		int width = layoutWidth > 0 ? layoutWidth : LayoutParams.WRAP_CONTENT;
		int height = layoutHeight > 0 ? layoutHeight : LayoutParams.WRAP_CONTENT;
			
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
		
		switch (position) {
			case POSITION_TOP_LEFT:
				fl.gravity = Gravity.LEFT | Gravity.TOP;
				fl.setMargins(margin, margin, 0, 0);
				break;
			case POSITION_TOP_RIGHT:
				fl.gravity = Gravity.RIGHT | Gravity.TOP;
				fl.setMargins(0, margin, margin, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
				fl.setMargins(margin, 0, 0, margin);
				break;
			case POSITION_BOTTOM_RIGHT:
				fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				fl.setMargins(0, 0, margin, margin);
				break;
			case POSITION_CENTER:
				fl.gravity = Gravity.CENTER;
				fl.setMargins(0, 0, 0, 0);
				break;
		}

		// The badge's parent is the container FrameLayout, so the gravity and margins here place
		// it against the target's bounds.
		this.setLayoutParams(fl);
	}
			
	public View getTarget() {
		return target;
	}
	
	/**
	 * This returns the badge's own flag, not whether the view and its ancestors are visible on
	 * screen.
	 */
	@Override
	public boolean isShown() {
		return shown;
	}
	
	public int getBadgePosition() {
		return position;
	}
	
	public void setBadgePosition(int layoutPosition) {
		this.position = layoutPosition;
	}
	
	public int getBadgeMargin() {
		return margin;
	}
	
	/**
	 * The value is taken in pixels; only the default margin is converted from dp.
	 */
	public void setBadgeMargin(int badgeMargin) {
		this.margin = badgeMargin;
	}
	
	public int getBadgeBackgroundColor() {
		return backgroundColor;
	}
	
	public void setBadgeBackgroundColor(int badgeColor) {
		backgroundColor = badgeColor;
		// show installs this drawable only while the view has no background, so after the first
		// show the color on screen stays the same.
		background = getDefaultBackground();
	}
	
	 /*
	   * converts dp to pixels based on the display metrics
	   * 
	   * @param dp the dp to convert
	   * @return the converted value in pixels
	   */
	private int dpToPx(int dp) {
        // TypedValue multiplies the dp value by the display density, and the int cast drops the
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
