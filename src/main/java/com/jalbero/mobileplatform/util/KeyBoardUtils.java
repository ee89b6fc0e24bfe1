/*
 * Shows and hides the soft keyboard through InputMethodManager, either for an activity's currently
 * focused view or for a given EditText. The show methods force the keyboard with SHOW_FORCED and
 * then toggle it, while the hide methods use HIDE_NOT_ALWAYS or flag 0.
 */
package com.jalbero.mobileplatform.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** 
 * 软键盘显示隐藏
 */
public class KeyBoardUtils {
	
	public static boolean isKeyBoardShow=false;
	/** 
     * 显示软件盘 
     * @param act  Activity
     */
    public static void showKeybord(Activity act) {
    	
    	
        // Does nothing when no view has focus. When the input method is active, it shows the
        // keyboard for the focused view and returns; otherwise it uses the window token if there
        // is one.
        InputMethodManager imm=(InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus=act.getCurrentFocus();
        if(null==focus){
        	return;
        }
        IBinder binter= focus.getWindowToken(); 
        // If the input method already reports active, the keyboard is shown for the focused view directly.
        if(imm.isActive()){ //如果输入法被激活
        	imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        	return; //显示软键盘后返回
        }

        if(binter!=null){
        	imm.showSoftInputFromInputMethod(binter, InputMethodManager.RESULT_SHOWN);//强制显示软键盘
        	imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN,InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
        
    }
  
  
  /**
   * 隐藏软件盘
   * @param act  Activity
   */
  public static void hideKeybord(Activity act)
  {
      // Hides only when the input method is active and a focused view with a window token exists;
      // otherwise it does nothing.
      InputMethodManager imm=(InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
      View focus=act.getCurrentFocus();
      IBinder binder=null;
      if(focus!=null){
          binder =focus.getWindowToken();
      }
      if(imm.isActive()&&focus!=null&&binder!=null){
      	imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
      }
      
  }
  /**
   * Same as hideKeybord, except imm.isActive() is not required, so only a focused view with a
   * window token is needed.
   */
  public static void hideKeybord2(Activity act)
  {
      InputMethodManager imm=(InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
      View focus=act.getCurrentFocus();
      IBinder binder=null;
      if(focus!=null){
          binder =focus.getWindowToken();
      }
      if(binder!=null){
      	imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
      }
      
  }
  /**
   * Forces the keyboard for the given EditText and then toggles it.
   */
  public static void openKeybord(EditText mEditText ,Context mContext){   
      InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
      imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);  
      imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN,InputMethodManager.HIDE_IMPLICIT_ONLY);  
  }   
  
  /**
   * Hides the keyboard by using the EditText's window token, even if another view has focus.
   */
  public static void closeKeybord(EditText mEditText ,Context mContext){   
      InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
      imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
  }
}
