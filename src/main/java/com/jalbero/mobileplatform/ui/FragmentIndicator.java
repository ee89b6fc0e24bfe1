/*
 * Builds a horizontal tab bar of icon-and-label tabs from the static image and name arrays,
 * highlights one tab at a time and reports tab changes to an OnIndicateListener. The tab views and
 * the current index are static, so they belong to the most recently constructed bar, and the
 * static setIndicator restyles that bar. A click goes through onClick, which notifies the listener
 * and then restyles. Calling setIndicator directly changes the selection without notifying anyone.
 * Later lookups find each tab and its children by their tags.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;

public class FragmentIndicator extends LinearLayout implements
		View.OnClickListener {

	private OnIndicateListener mOnIndicateListener;
	private Context mContext;
	/**
	 * This array is static and shared by all instances; each init replaces it.
	 */
	private static View[] mIndicators;

	public static int[] mImageResources = { R.drawable.my_approval_no_select,
			R.drawable.approval_log_no_select, R.drawable.file_list_no_select };

	public static String[] mNameResources = { "我的审批", "审批记录", "下载记录" };

	/**
	 * Holds the index of the highlighted tab. The attribute constructor resets it to 0, but no tab
	 * is styled as selected until setIndicator runs.
	 */
	private static int mCurIndicator;
	private int mDefaultIndicator = 0;
	/**
	 * The alpha is 0, so as a color filter it leaves unselected icons unchanged.
	 */
	private static final int themeColor = Color.argb(0, 0, 255, 0);
	/**
	 * Alpha 144 gives selected icons a visible green tint.
	 */
	private static final int themeColorDarker = Color.argb(144, 0, 255, 0);
	private static final int textColor = Color.argb(255, 152, 152, 152);
	private static final int textColorDarker = Color.argb(255, 36, 192,
			101);
	private static final int bkColor = Color.argb(255, 239, 239, 239);

	public interface OnIndicateListener {
		public void onIndicate(View v, int which);
	}

	private BadgeView badgeView;

	/**
	 * This constructor leaves the bar empty; only the attribute constructor builds tabs.
	 */
	private FragmentIndicator(Context context) {
		super(context);
		mContext = context;
	}

	public FragmentIndicator(Context contet, AttributeSet attrs) {
		super(contet, attrs);
		mContext = contet;
		mCurIndicator = 0;
		setOrientation(HORIZONTAL);
		setBackgroundColor(bkColor);
		init(mImageResources, mNameResources);
	}

	private void init(int[] ImageResource, String[] Names) {
		int max = Math.max(ImageResource.length, Names.length);
		mIndicators = new View[max];
		// Each tab is tagged with its index, which onClick reads back. Its icon and text tags
		// carry the same index as a suffix, for example TAG_ICON_2 for the third tab.
		for (int i = 0; i < max; i++) {
			mIndicators[i] = createIndicator(ImageResource[i], Names[i],
					textColor, "TAG_ICON_" + i, "TAG_TEXT_" + i);
			mIndicators[i].setTag(i);
			mIndicators[i].setOnClickListener(this);
			addView(mIndicators[i]);
		}
	}

	private View createIndicator(int ImageRes, String Name, int textColor,
			String iconTag, String textTag) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setPadding(0, 8, 0, 8);
		ll.setOrientation(LinearLayout.VERTICAL);
		// A weight of 1 on every tab splits the bar's width equally.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		ll.setLayoutParams(layoutParams);
		ll.setGravity(Gravity.CENTER);

		ImageView icon = new ImageView(getContext());
		icon.setTag(iconTag);
		// The icon is 42x42 raw pixels, not dp.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(42,
				42);
		icon.setColorFilter(themeColor);
		icon.setLayoutParams(iconParams);
		icon.setImageResource(ImageRes);

		TextView text = new TextView(getContext());
		text.setFocusable(true);
		text.setGravity(Gravity.CENTER);
		text.setTag(textTag);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(textParams);
		text.setTextColor(textColor);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setText(Name);

		ll.addView(icon);
		ll.addView(text);
		return ll;
	}

	public void setOnIndicateListener(OnIndicateListener l) {
		mOnIndicateListener = l;
	}

	/**
	 * Restores the previous tab's filter, text color and normal weight, then highlights which and
	 * records it; passing the current index just re-applies the highlight. mIndicators must
	 * already be filled by a constructed bar.
	 */
	public static void setIndicator(int which) {
		ImageView lastIndicatorIcon = (ImageView) mIndicators[mCurIndicator]
				.findViewWithTag("TAG_ICON_" + mCurIndicator);
		// Both states use the same drawable from mImageResources; only the color filter and the
		// text style mark the selection.
		lastIndicatorIcon
				.setImageResource(mImageResources[mCurIndicator]);
		lastIndicatorIcon.setColorFilter(themeColor);
		TextView lastIndicatorText = (TextView) mIndicators[mCurIndicator]
				.findViewWithTag("TAG_TEXT_" + mCurIndicator);
		lastIndicatorText.setTextColor(textColor);
		lastIndicatorText.getPaint().setFakeBoldText(false);

		ImageView currentIndicatorIcon = (ImageView) mIndicators[which]
				.findViewWithTag("TAG_ICON_" + which);
		currentIndicatorIcon.setImageResource(mImageResources[which]);
		currentIndicatorIcon.setColorFilter(themeColorDarker);
		TextView currentIndicatorText = (TextView) mIndicators[which]
				.findViewWithTag("TAG_TEXT_" + which);
		currentIndicatorText.setTextColor(textColorDarker);
		currentIndicatorText.getPaint().setFakeBoldText(true);
		mCurIndicator = which;
	}

	public void showBadge(int which, String text) {
		View v = mIndicators[which];
		View iconView = v.findViewWithTag("TAG_ICON_" + which);
		// Each call attaches a new BadgeView and keeps only the latest one, so hideBadge hides
		// only the most recent badge.
		badgeView = new BadgeView(mContext, iconView);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setText(text);
		badgeView.show();
	}

	public void hideBadge() {
		if (null != badgeView){
			badgeView.hide();
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnIndicateListener != null) {
			int which = (Integer) v.getTag();
			// Clicking the tab that is already selected does nothing, and without a listener
			// clicks never change the selection.
			if (mCurIndicator != which) {
				// The listener runs before the restyling, so during the callback mCurIndicator
				// still holds the old index.
				mOnIndicateListener.onIndicate(v, which);
				setIndicator(which);
			}
		}
	}
}
