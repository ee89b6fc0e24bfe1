/*
 * Lets the user choose the app language among four codes and applies the choice by restarting the
 * app. Show builds a BaseDialog whose body comes from initCusView, which checks the button for the
 * code returned by SPUtils.getSelectLanguage and sizes the labels from the current font size code.
 * The positive-button listener raises PlatformApp.SelectLanguageChange, saves the chosen code
 * through LanguageUtil, mirrors it in PlatformApp.SelectLanguage, and relaunches MainActivity in a
 * cleared task. initCusView has to run first, since it assigns the mRGLanguage that the listener
 * reads.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;

import java.lang.ref.WeakReference;

public class ShowLanguageDlg {

    private Context mContext;
    /**
     * Set by initCusView; the listener reads its checked id, so it stays null if the view was
     * never built.
     */
    private RadioGroup mRGLanguage;

    private View initCusView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_language, null);
        mRGLanguage = view.findViewById(R.id.rb_Language);
        RadioButton rbbtn_auto = view.findViewById(R.id.rb_auto);
        RadioButton rbbtn_cn = view.findViewById(R.id.rb_cn);
        RadioButton rbbtn_rTW = view.findViewById(R.id.rb_rTW);
        RadioButton rbbtn_en = view.findViewById(R.id.rb_en);

        // Codes map 0 to rb_auto, 1 to rb_cn, 2 to rb_rTW and 3 to rb_en; any other stored value
        // checks rb_auto.
        switch (SPUtils.getSelectLanguage(mContext)) {
            case 0:
                rbbtn_auto.setChecked(true);
                break;
            case 1:
                rbbtn_cn.setChecked(true);
                break;
            case 2:
                rbbtn_rTW.setChecked(true);
                break;
            case 3:
                rbbtn_en.setChecked(true);
                break;
            default:
                rbbtn_auto.setChecked(true);
                break;
        }

        // Label size follows platformConfig.iFontSize with the same table as the font dialog: code
        // 1 gives 23sp, 2 gives 17sp, 3 gives 10sp, and 0 or any other value gives 13sp.
        switch (platformConfig.iFontSize) {
            case 0:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 1:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case 3:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            default:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
        }
        return view;
    }

    public ShowLanguageDlg(Context context) {
        // get() is read at once, so mContext holds the given context itself rather than a weak
        // reference.
        mContext = new WeakReference<>(context).get();
    }

    public void Show() {
        BaseDialog dlg = new BaseDialog(mContext);
        dlg.setTitle(mContext.getString(R.string.LabelLanguage));
        // Building the view before the listener is attached makes sure mRGLanguage is set when the
        // button is pressed.
        dlg.setCustomView(initCusView());
        dlg.setCanceledOnTouchOutside(true);
        dlg.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the choice is read, so it is true even when no button
                // is checked and nothing is saved.
                PlatformApp.SelectLanguageChange = true;
                int id = mRGLanguage.getCheckedRadioButtonId();
                // The codes written here are the same 0 to 3 that initCusView maps back to
                // buttons; an id of -1 from an empty group matches no case and leaves the saved
                // language and PlatformApp.SelectLanguage as they were.
                switch (id) {
                    case R.id.rb_auto:
                        LanguageUtil.saveSelectLanguage(mContext, 0);
                        PlatformApp.SelectLanguage = 0;
                        break;
                    case R.id.rb_cn:
                        LanguageUtil.saveSelectLanguage(mContext, 1);
                        PlatformApp.SelectLanguage = 1;
                        break;
                    case R.id.rb_rTW:
                        LanguageUtil.saveSelectLanguage(mContext, 2);
                        PlatformApp.SelectLanguage = 2;
                        break;
                    case R.id.rb_en:
                        LanguageUtil.saveSelectLanguage(mContext, 3);
                        PlatformApp.SelectLanguage = 3;
                        break;
                }

                //重新进入MainActivity
                Intent intent = new Intent(mContext, MainActivity.class);
                // Clearing the task and starting MainActivity as the new root closes every open
                // screen, so each is created again after the language change; CLEAR_TASK only
                // works together with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
