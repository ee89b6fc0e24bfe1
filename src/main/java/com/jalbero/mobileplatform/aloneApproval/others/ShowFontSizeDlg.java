/*
 * Lets the user pick one of four font size codes, kept in the shared platformConfig.iFontSize, and
 * applies the choice by restarting the app. Show builds a BaseDialog whose body comes from
 * initCusView, which checks the radio button for the current code and sizes all four labels to
 * match it. The positive-button listener maps the checked button back to a code, writes it to the
 * "config" preferences under "FontSize", and relaunches MainActivity. initCusView must run before
 * the listener fires, because it is what assigns m_RGFontSize.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.BaseDialog;

import java.lang.ref.WeakReference;

public class ShowFontSizeDlg {

    /**
     * Used to inflate the layout, read the title string, open preferences and start MainActivity.
     */
    private Context mContext;
    /**
     * Null until initCusView runs; the positive-button listener reads its checked id to learn the
     * choice.
     */
    private RadioGroup m_RGFontSize;

    private View initCusView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fontsize, null);
        m_RGFontSize = view.findViewById(R.id.rb_FontSize);
        RadioButton rbbtn_auto = view.findViewById(R.id.rb_auto);
        RadioButton rbbtn_big = view.findViewById(R.id.rb_big);
        RadioButton rbbtn_mid = view.findViewById(R.id.rb_mid);
        RadioButton rbbtn_small = view.findViewById(R.id.rb_small);

        // Codes map 0 to auto, 1 to big, 2 to mid and 3 to small; any other value checks auto, so
        // an out-of-range code still shows a selection.
        switch (platformConfig.iFontSize) {
            case 0:
                rbbtn_auto.setChecked(true);
                break;
            case 1:
                rbbtn_big.setChecked(true);
                break;
            case 2:
                rbbtn_mid.setChecked(true);
                break;
            case 3:
                rbbtn_small.setChecked(true);
                break;
            default:
                rbbtn_auto.setChecked(true);
                break;
        }

        // The labels preview the current size, not the one being picked: code 1 sets all four to
        // 23sp, code 2 to 17sp, code 3 to 10sp, and code 0 or any other value to 13sp.
        switch (platformConfig.iFontSize) {
            case 0:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 1:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rbbtn_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rbbtn_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case 3:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rbbtn_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            default:
                rbbtn_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rbbtn_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
        }
        return view;
    }

    public ShowFontSizeDlg(Context context) {
        // get() is called right away, so from here on mContext holds the passed context itself.
        mContext = new WeakReference<>(context).get();
    }

    public void Show() {
        BaseDialog dlg = new BaseDialog(mContext);
        dlg.setTitle(mContext.getString(R.string.font_size));
        // initCusView is called here, before the listener is attached, so m_RGFontSize is set by
        // the time the button can be pressed.
        dlg.setCustomView(initCusView());
        dlg.setCanceledOnTouchOutside(true);
        dlg.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no button checked the id is -1, no case matches, and the previous iFontSize
                // is saved and applied unchanged.
                int id = m_RGFontSize.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_auto:
                        platformConfig.iFontSize = 0;
                        break;
                    case R.id.rb_big:
                        platformConfig.iFontSize = 1;
                        break;
                    case R.id.rb_mid:
                        platformConfig.iFontSize = 2;
                        break;
                    case R.id.rb_small:
                        platformConfig.iFontSize = 3;
                        break;
                }
                //保存到配置文件中
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("FontSize", platformConfig.iFontSize);
                // commit() writes synchronously, so the new value is stored before the task is
                // restarted below.
                editor.commit();
                //重新进入MainActivity
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes every activity in the task and starts
                // MainActivity as its new root, so no screen built with the old size stays open;
                // NEW_TASK is also what CLEAR_TASK requires.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
