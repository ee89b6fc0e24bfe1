/*
 * Base screen for the approval module that places a subclass's own layout under a shared toolbar
 * and a loading overlay. onCreate inflates activity_base, finds the toolbar slots and overlay
 * views, then sizes the centre title from platformConfig.iFontSize. After super.onCreate,
 * subclasses call setContentLayout or addContentLayout to insert their view, and setToolbar to
 * fill toolbar slots. getResources resets any non-default system font scale so text sizes stay
 * fixed. The loading spinner and the toolbar slide are per-instance state, toggled by
 * showProgressDialog/dismissProgressDialog and hideToolbar.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.StatusBarUtil;
import com.wang.avi.AVLoadingIndicatorView;

public class BaseActivity extends AppCompatActivity {
	/** 0 表示toolbar中间显示title,1 为右边显示，-1 为左边显示，2 为右边第二个显示 **/
	public static final int TOOL_CENTER = 0, TOOL_RIGHT = 1, TOOL_LEFT = -1, TOOL_RIGHT2 = 2, LEFT_TITLE = 3,ICON_DEFAULT = -11;
	/**
	 * Sentinel text: when passed to setLeft, the left label shows the action_back string instead.
	 */
	public static final String TEXT_DEFAULT = "default";
	public BaseActivity mContext;
	public Toolbar mToolbar;
	private LinearLayout mBaselayout,linear_center;
	private View contentView;
	private TextView textLeft,textLeftTil;
	protected TextView textCenter,textRight,textRight2;
	private ImageView ivBack;
	private View layoutBack;
	/**
	 * Per instance, so each screen tracks only its own toolbar slide.
	 */
	private boolean isAnimating;
	private AVLoadingIndicatorView mAvLoading;
	/**
	 * Overlay shown together with the spinner; findAndRegisterView explains why it has a click
	 * listener.
	 */
	private Button LoadingBackground;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the incoming context with LanguageUtil.setLocal before the activity uses it, so
		// this screen's resources resolve through the returned context.
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findAndRegisterView, which looks up views inside activity_base;
		// initUI_for_Size in turn needs the textCenter found there.
		setContentView(R.layout.activity_base);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.seek_thumb),0);
		mContext = this;
		findAndRegisterView();
		initUI_for_Size();
	}


	/**
	 * Sets the centre title size in sp from platformConfig.iFontSize: 0 → 17, 1 → 27, 2 → 23, 3 →
	 * 14, and any other value falls back to 17. The codes are not in size order; for example, 1 is
	 * the largest.
	 */
	private void initUI_for_Size() {
		switch (platformConfig.iFontSize) {
		case 0:
			initUI_Default_Size();
			break;
		case 1:
			initUI_Big_Size();
			break;
		case 2:
			initUI_Mid_Size();
			break;
		case 3:
			initUI_Small_Size();
			break;

		default:
			initUI_Default_Size();
			break;
		}
	}

	private void initUI_Default_Size() {
		textCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	private void initUI_Big_Size() {
		textCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
	}

	private void initUI_Mid_Size() {
		textCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
	}

	private void initUI_Small_Size() {
		textCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A non-default fontScale triggers getResources, whose override writes a default
		// configuration back before the superclass handles the change.
		if (newConfig.fontScale != 1) {//非默认值
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * When the current configuration carries a fontScale other than 1 (for example 1.3 from system
	 * settings), it is replaced on the Resources with a default configuration, so sp text is not
	 * enlarged. Lookups through this method reapply the reset whenever it has been lost.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		//防止字体放大
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Inflates with no parent, then gives the view MATCH_PARENT and weight 1 within baseLayout.
	 * contentView is stored even when baseLayout is missing, but the view is only attached if
	 * baseLayout was found.
	 */
	protected void setContentLayout(int layoutID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutID, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
		contentView.setLayoutParams(params);
		if (mBaselayout != null)
			mBaselayout.addView(contentView);
	}
	/**
	 * Unlike setContentLayout, this keeps the view's own layout params, and it records contentView
	 * only when baseLayout exists.
	 */
	protected void addContentLayout(View view) {
		if (mBaselayout != null){
			contentView = view;
			mBaselayout.addView(view);
		}
	}

	private void findAndRegisterView() {
		mBaselayout = findViewById(R.id.baseLayout);
		linear_center = findViewById(R.id.linear_center);
		mAvLoading = findViewById(R.id.avLoading);
		LoadingBackground = findViewById(R.id.LoadingBackground);
		LoadingBackground.setEnabled(false);
		// Setting a listener makes the overlay clickable, and a clickable view consumes touches
		// even when disabled. So while it is visible it keeps taps from reaching the views beneath
		// it; the handler itself does nothing.
		LoadingBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mToolbar = (Toolbar) findViewById(R.id._toolbar);
		textLeft = mToolbar.findViewById(R.id.text_left);
		textLeftTil = mToolbar.findViewById(R.id.text_left_title);
		textCenter = mToolbar.findViewById(R.id.text_center);
		textRight = mToolbar.findViewById(R.id.text_right);
		textRight2 = mToolbar.findViewById(R.id.text_right2);
		ivBack = mToolbar.findViewById(R.id.iv_back);
		layoutBack = mToolbar.findViewById(R.id.layout_back);
	}


	/**
	 * Hides at once with no animation; hideToolbar(true) is the animated form.
	 */
	public void HideToolbar(){
		mToolbar.setVisibility(View.GONE);
	}

	/**
	 * 设置toolbar
	 * @param type ToolbarType
	 * @param icon R.drawable.id
	 * @param text click's tips
	 * @param listener click listener
	 */
	public void setToolbar( int type, int icon, String text, View.OnClickListener listener) {
		// LEFT_TITLE passes the type itself as setLeft's icon argument, which is how setLeft
		// recognises title mode; control then falls into the empty default.
		switch (type) {
		case TOOL_CENTER:
			setCenter(icon, text, listener);
			break;
			
		case TOOL_RIGHT:
			setRight(icon, text, listener);

			break;
			
		case TOOL_LEFT:
			setLeft(icon, text, listener);

			break;
			
		case TOOL_RIGHT2:
			setRight2(icon, text, listener);
			break;
			
		case LEFT_TITLE:
			setLeft(type, text, listener);
		default:
			break;
		}
	}

	/**
	 * In title mode (icon equals LEFT_TITLE), it shows title_back on textLeft and the text in
	 * textLeftTil. Text over 15 chars becomes its first 15 plus "...", so a 20-char title shows 15
	 * chars and "...". The listener goes on textLeft only, and text must be non-null because its
	 * length is read. Otherwise it hides the title, resolves the ICON_DEFAULT and TEXT_DEFAULT
	 * sentinels, and attaches the listener to the whole layoutBack.
	 */
	private void setLeft(int icon, String text, View.OnClickListener listener) {
		layoutBack.setVisibility(View.VISIBLE);
		textLeftTil.setVisibility(View.GONE);
		if (icon == LEFT_TITLE) {
			textLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_back, 0, 0, 0);
			textLeftTil.setVisibility(View.VISIBLE);
			if (text.length() > 15) {
				text = text.substring(0, 15) + "...";
				textLeftTil.setText(text);
			} else {
				textLeftTil.setText(text);
			}
			textLeft.setOnClickListener(listener);
			return;
		}

		if (icon == ICON_DEFAULT) {
			icon = R.drawable.title_back;
		}
		if (TEXT_DEFAULT.equals(text)) {
			text = getString(R.string.action_back);
		}

		textLeft.setText(text);
		// The icon is set as the back ImageView's background, not its image source.
		ivBack.setBackgroundResource(icon);
		layoutBack.setOnClickListener(listener);
	}

	private void setCenter(int icon, String text, View.OnClickListener listener) {
		linear_center.setVisibility(View.VISIBLE);
		textCenter.setVisibility(View.VISIBLE);
		if (ICON_DEFAULT != icon) {
			textCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		// Titles over 19 chars are cut to 18 plus "...", so a 25-char title becomes 21 chars while
		// a 19-char title stays whole. text must be non-null here.
		if (text.length() > 19) {
			text = text.substring(0, 18) + "...";
		}
		textCenter.setText(text);
		textCenter.setOnClickListener(listener);
	}

	private void setRight(int icon, String text, View.OnClickListener listener) {
		textRight.setVisibility(View.VISIBLE);
		// The icon is drawn to the right of the text; with ICON_DEFAULT the existing drawable is
		// left unchanged.
		if (ICON_DEFAULT != icon) {
			textRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		textRight.setText(text);
		textRight.setOnClickListener(listener);
	}

	private void setRight2(int icon, String text, View.OnClickListener listener) {
		textRight2.setVisibility(View.VISIBLE);
		if (ICON_DEFAULT != icon) {
			textRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		textRight2.setText(text);
		textRight2.setOnClickListener(listener);
	}
	
	public Toolbar getToolBar() {
		return mToolbar;
	}

	protected View getContentView() {
		return contentView;
	}


	/**
	 * Shows the spinner and the touch-blocking overlay together; dismissProgressDialog hides both.
	 */
	public void showProgressDialog(String text, boolean isCancel) {
		if (mAvLoading != null) {
			mAvLoading.setVisibility(View.VISIBLE);
			LoadingBackground.setVisibility(View.VISIBLE);
			mAvLoading.show();
		}
	}

	public void dismissProgressDialog() {
		// Exceptions thrown while hiding are printed rather than passed to the caller.
		try {
			if (mAvLoading != null) {
				mAvLoading.hide();
				LoadingBackground.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * true slides the toolbar up 100 px over 400 ms and sets it GONE when the animation ends.
	 * isAnimating blocks a second start while a slide is running, and nothing happens if the
	 * toolbar is not shown. false shows the toolbar at once and clears the flag, so a later hide
	 * can animate again.
	 */
	public void hideToolbar(boolean hide) {
		if (hide) {
			if (mToolbar.isShown() && !isAnimating) {
				isAnimating = true;
				Animation ta = new TranslateAnimation(0, 0, 0, -100);
				ta.setDuration(400);
				mToolbar.setAnimation(ta);
				ta.startNow();
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mToolbar.setVisibility(View.GONE);
						isAnimating = false;
					}
				});
			}
		} else {
			isAnimating = false;
			mToolbar.setVisibility(View.VISIBLE);

		}
	}

}
