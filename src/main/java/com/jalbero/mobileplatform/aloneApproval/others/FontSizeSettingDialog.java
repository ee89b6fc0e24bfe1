/*
 * Shows a font-size chooser with four radio options and, on confirm, saves the choice and restarts
 * the app so it takes effect. createFontSizeView inflates the layout, keeps its RadioGroup in a
 * field, checks the option that matches the shared platformConfig.iFontSize, and sizes the labels
 * by that same setting. showFontSizeDialog puts that view in a ConfirmDialog. Its confirm listener
 * maps the checked option back to an index, stores it in platformConfig.iFontSize and in the
 * "config" preferences, and relaunches MainActivity.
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
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * 字体设置
 */
public class FontSizeSettingDialog {

    private Context context;
    /**
     * Assigned only by createFontSizeView and read in the confirm listener, so the view must be
     * built before confirm is pressed.
     */
    private RadioGroup radioGroup;

    public FontSizeSettingDialog(Context context) {
        this.context = new WeakReference<>(context).get();
    }

    @SuppressLint("InflateParams")
    private View createFontSizeView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_fontsize, null);
        radioGroup = contentView.findViewById(R.id.rb_FontSize);
        RadioButton rb_auto = contentView.findViewById(R.id.rb_auto);
        RadioButton rb_big = contentView.findViewById(R.id.rb_big);
        RadioButton rb_mid = contentView.findViewById(R.id.rb_mid);
        RadioButton rb_small = contentView.findViewById(R.id.rb_small);
        // Index mapping is 0 auto, 1 big, 2 mid, 3 small; any other stored value falls back to
        // auto, so exactly one option starts checked.
        switch (platformConfig.iFontSize) {
            case 0:
                rb_auto.setChecked(true);
                break;
            case 1:
                rb_big.setChecked(true);
                break;
            case 2:
                rb_mid.setChecked(true);
                break;
            case 3:
                rb_small.setChecked(true);
                break;
            default:
                rb_auto.setChecked(true);
                break;
        }
        // Labels preview the current setting: 0→13sp, 1→23sp, 2→17sp, 3→10sp, anything else 13sp;
        // e.g. iFontSize 2 checks rb_mid and draws all four labels at 17sp.
        switch (platformConfig.iFontSize) {
            case 0:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 1:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                rb_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rb_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case 3:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rb_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            default:
                rb_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;

        }
        return contentView;
    }

    //显示对话框
    public void showFontSizeDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(context.getString(R.string.font_size));
        // Builds the view here, which also assigns radioGroup before the listener below can use
        // it.
        confirmDialog.setCustomView(createFontSizeView());
        confirmDialog.setCancelable(true);
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认
                switch (radioGroup.getCheckedRadioButtonId()) {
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
                SharedPreferences spConfig = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spConfig.edit();
                editor.putInt("FontSize", platformConfig.iFontSize);
                // commit writes synchronously, so the new size is stored before the relaunch reads
                // settings again.
                editor.commit();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task and starts a fresh
                // MainActivity as its root, so screens are rebuilt with the new size.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
