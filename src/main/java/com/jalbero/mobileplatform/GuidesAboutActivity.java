/*
 * Shows the privacy policy screen. onCreate sets the layout and looks up the text view; the
 * toolbar step then loads a raw HTML resource and renders it into that view. The order matters:
 * the view lookup needs the layout, and the text can only be set after the lookup. When the
 * activity is recreated from saved state, it first logs the user out, disables the app lock and
 * relaunches the app's launch activity. A configured font-size index selects one of four layout
 * hooks.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.util.EncodingUtils;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendRecordFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

//关于指南
public class GuidesAboutActivity extends BaseActivity {

    private final OutSendRecordFragment m_OutSendRecodeFragment = OutSendRecordFragment.newInstance();

    private TextView m_tv_guidelines;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* 界面被系统回收后重建时，退出登录并重新启动应用 */
        if (null != savedInstanceState) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing launch activity in
            // the task. This activity still runs the rest of onCreate afterwards.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);

        PlatformApp.addActivity(this);

        setContentLayout(R.layout.activity_guidelines_about);
        initIntent();
        initUI();
        initUI_for_Size();
        initToolbar();
    }

    //加载为大字体的界面布局
    private void initUI_Big_Size(){

    }

    //加载为中字体的界面布局
    private void initUI_Mid_Size(){

    }

    //加载为小字体的界面布局
    private void initUI_Small_Size(){

    }

    //加载为默认字体的界面布局
    private void initUI_Default_Size(){

    }

    private void initUI(){

        m_tv_guidelines = (TextView)findViewById(R.id.textview_guidelines);
    }

    private void initIntent(){

    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.privacypolicy), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidesAboutActivity.this.finish();
            }
        });
        // Lines are appended with no separator, so breaks in the rendered text come only from HTML
        // tags in the resource.
        StringBuilder stringBuilder = new StringBuilder();
        InputStream  in;
        in = getResources().openRawResource(R.raw.privacypolicy);

        try {
            // The raw file is decoded as GB2312. Each line is then turned back into bytes with the
            // platform default charset and decoded again as UTF-8 before being appended.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "GB2312"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(EncodingUtils.getString(line.getBytes(),"utf-8"));
            }

        } catch (Exception e) {
            // A read failure leaves whatever text was read so far, possibly none, to be rendered
            // below.
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the resource even when reading fails. The reader
                // wraps this same stream, so closing it here ends both.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_tv_guidelines.setText(Html.fromHtml(stringBuilder.toString()));
        // The inherited textRight view is hidden, leaving only the centre title and the left back
        // button.
        textRight.setVisibility(View.GONE);
    }

    private void initUI_for_Size() {

        // 0 and any unrecognised value pick the default hook, while 1, 2 and 3 pick big, mid and
        // small.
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

}
