/*
 * Shows a language chooser with four radio options and, on confirm, applies the chosen language
 * and restarts the app. createLanguageView inflates the layout and keeps its RadioGroup in a
 * field. It checks the option matching the index returned by AppPrefs.getLanguageSelect, and it
 * sizes the labels from the shared platformConfig.iFontSize. showLanguageDialog puts that view in
 * a ConfirmDialog. Its confirm listener flags PlatformApp.SelectLanguageChange, passes the chosen
 * index to LocaleUtil.setLanguage, mirrors it in PlatformApp.SelectLanguage, and relaunches
 * MainActivity.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.AppPrefs;
import com.jalbero.mobileplatform.util.LocaleUtil;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * 语言设置
 */

public class LanguageSettingDialog {

    private Context context;
    /**
     * Assigned only by createLanguageView and read in the confirm listener, so the view must exist
     * before confirm is pressed.
     */
    private RadioGroup radioGroup;

    public LanguageSettingDialog(Context context) {
        this.context = new WeakReference<>(context).get();
    }

    @SuppressLint("InflateParams")
    private View createLanguageView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_language, null);
        radioGroup = contentView.findViewById(R.id.rb_Language);
        RadioButton rb_auto = contentView.findViewById(R.id.rb_auto);
        RadioButton rb_cn = contentView.findViewById(R.id.rb_cn);
        RadioButton rb_rTW = contentView.findViewById(R.id.rb_rTW);
        RadioButton rb_en = contentView.findViewById(R.id.rb_en);
        // Index mapping is 0 auto, 1 rb_cn, 2 rb_rTW, 3 rb_en; any other value falls back to auto,
        // so one option always starts checked.
        switch (AppPrefs.getLanguageSelect(context)) {
            case 0:
                rb_auto.setChecked(true);
                break;
            case 1:
                rb_cn.setChecked(true);
                break;
            case 2:
                rb_rTW.setChecked(true);
                break;
            case 3:
                rb_en.setChecked(true);
                break;
            default:
                rb_auto.setChecked(true);
                break;
        }
        // Label size follows the font-size setting, not the language: 0→13sp, 1→23sp, 2→17sp,
        // 3→10sp, otherwise 13sp; e.g. iFontSize 3 draws every label at 10sp.
        switch (platformConfig.iFontSize) {
            case 0:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 1:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case 3:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            default:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_rTW.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
        }
        return contentView;
    }

    //显示对话框
    public void showLanguageDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(context.getString(R.string.LabelLanguage));
        confirmDialog.setCustomView(createLanguageView());
        confirmDialog.setCancelable(true);
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the switch, so the flag is raised even when no option is checked and
                // no language call is made.
                PlatformApp.SelectLanguageChange = true;
                //确认
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_auto:
                        LocaleUtil.setLanguage(context, 0);
                        PlatformApp.SelectLanguage = 0;
                        break;
                    case R.id.rb_cn:
                        LocaleUtil.setLanguage(context, 1);
                        PlatformApp.SelectLanguage = 1;
                        break;
                    case R.id.rb_rTW:
                        LocaleUtil.setLanguage(context, 2);
                        PlatformApp.SelectLanguage = 2;
                        break;
                    case R.id.rb_en:
                        LocaleUtil.setLanguage(context, 3);
                        PlatformApp.SelectLanguage = 3;
                        break;
                }
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh MainActivity, so
                // every screen is recreated under the new language.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
