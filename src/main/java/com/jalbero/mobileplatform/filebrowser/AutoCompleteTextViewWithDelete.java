/*
 * Autocomplete text input that shows a search icon on the left and, while it holds text, a delete
 * icon on the right. Releasing a tap on the delete icon clears the text. init loads both drawables
 * and installs a TextWatcher whose afterTextChanged calls setDrawable, so the delete icon follows
 * the text length. onFocusChange applies the same rule when focus changes.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.jalbero.mobileplatform.R;

/**
 * 带删除按钮的自动补全输入框
 */
public class AutoCompleteTextViewWithDelete extends AutoCompleteTextView implements View.OnFocusChangeListener{
	private Context context; 
	Drawable imgEnable = null;
	Drawable imgLift=null;
	
	
	public AutoCompleteTextViewWithDelete(Context context, AttributeSet attrs,
                                          int defStyle) {           
        super(context, attrs, defStyle);
        this.context = context;              
        init();       
    }

    public AutoCompleteTextViewWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;          
        init();
    }

    public AutoCompleteTextViewWithDelete(Context context) {        
        super(context);
        this.context = context;             
        init();
    } 
     
    private void init() {
        imgEnable =context.getResources().getDrawable(R.drawable.delete_selector);       //删除
        imgLift = context.getResources().getDrawable(R.drawable.ic_search_dark);
        addTextChangedListener(new TextWatcher() { //对文本内容改变进行监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		// Applies the icons for any text already present, since the watcher only sees later edits.
		setDrawable();
    }                 
     
                        
    //设置删除图片
    private void setDrawable() {
    	//输入为空，设置默认图片
        if(length() == 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(imgLift, null, null, null);
        }else{  //有内容，设置默认图片和删除图片
            this.setCompoundDrawablesWithIntrinsicBounds(imgLift, null, imgEnable, null);
        }
    }

     //触摸事件监听
    @Override 
    public boolean onTouchEvent(MotionEvent event) {

       if ((imgEnable != null) ){  
           if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The delete icon sits in the right compound padding, so x must fall between that
            // padding's left edge and the plain right padding. y must fall in a vertically centred
            // band as tall as the icon. Example: width 400, total right padding 60 and right
            // padding 10 give x in (340, 390); height 100 and icon height 40 give y in (30, 70).
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))  //触摸在宽限内 
                    && (x < (getWidth() - getPaddingRight()));                       
            int drawableHeight = imgEnable.getBounds().height();              //触摸在高限内  
            int top = (getHeight() - drawableHeight) / 2;
            boolean isInnerHeight = (y > top) && (y < (top + drawableHeight)); 
            if (isInnerWidth && isInnerHeight) { 
            	setText("");//设置为空
            }
           }
        }

        // The event still reaches the superclass, so normal touch handling such as cursor
        // placement carries on after a clear.
        return super.onTouchEvent(event);
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
       
    }
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		  // Losing focus hides the delete icon whatever the text is. Gaining focus restores the
		  // icon that matches the current length.
		  if(hasFocus) {  //检查是否得到焦点 
				setDrawable();
		            } else {
		            	this.setCompoundDrawablesWithIntrinsicBounds(imgLift, null, null, null);
		            }
	}
}
