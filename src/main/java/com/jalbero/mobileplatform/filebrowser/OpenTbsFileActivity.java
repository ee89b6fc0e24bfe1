/*
 * Shows a document inside the app through the TBS file reader, with the app's own toolbar,
 * optional share button and screen watermark. start builds the launch intent and stores the path
 * and application context in static fields that other instances read. onCreate either opens the
 * file in the reader or, for password-protected files, shows a password dialog. That dialog
 * decrypts a copy and hands it to LOActivity instead. The reader is closed once, from onPause
 * while finishing or from onDestroy.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ShareFileInfo.FileOperateRecord;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.FilePasswordDialog;
import com.jalbero.mobileplatform.viewer.WaterMarkBg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.caldavan.androidlib.LOActivity;

public class OpenTbsFileActivity extends BaseActivity {
    private RelativeLayout mRl;
    private LinearLayout btnBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    /**
     * Static, so the value set by start or by the first onCreate is shared by all instances and
     * outlives any single activity.
     */
    private static String mStrfilePath;
    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not pin an activity.
     */
    private static Context mContext;

    private FrameLayout mFlRoot;

    /**
     * Guards destroy_2 so the reader is closed only once even though both onPause and onDestroy
     * call it.
     */
    private boolean isDestroyed = false;//是否已经被销毁了


    /**
     * Returns an intent for the caller to start; the file path, extension and password flag travel
     * as extras, and the static fields are filled at the same time.
     */
    public static Intent start(Context context, String filePath, String fileExt, boolean ispwd) {
        mStrfilePath = filePath;
        mContext = context.getApplicationContext();
        context = context.getApplicationContext();
        Intent intent = new Intent(context, OpenTbsFileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileExt", fileExt);
        intent.putExtra("ispwd",ispwd);
        
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated; login state is cleared, the app
        // lock is disabled and the app's launch activity is started, while this screen still goes
        // on to build its views.
        if(savedInstanceState != null){
            //从保存的状态恢复时，重新启动应用主界面
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Log.e("---onCreate", "MainActivity");
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }


        setContentView(R.layout.activity_tbs_openfile);

        String filePath = getIntent().getStringExtra("filePath");
        String fileExt = getIntent().getStringExtra("fileExt");
        boolean ispwd = getIntent().getBooleanExtra("ispwd",false);
        // Only filled when start did not set it, so a path already held in the static field takes
        // priority over the intent extra.
        if (mStrfilePath == null) {
            mStrfilePath = filePath;
        }
        if (mContext == null) {
            mContext = getApplicationContext();
        }

        // initView must run first, because openFile posts work to mFlRoot and would fail on a null
        // view.
        initView();
        // A protected file is not passed to the reader at all; the password dialog below decides
        // what opens.
        if(!ispwd)
        openFile(filePath, fileExt);
        initToolbar();
        initWaterMark();

        if(PlatformApp.iAllowPrint == 0)
        {
            // FLAG_SECURE blocks screenshots and screen recording of this window whenever printing
            // is not allowed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if(ispwd)
            showPasswordDialog();
    }

    private void initView() {
        mFlRoot = (FrameLayout) findViewById(R.id.content);
        mRl = (RelativeLayout) findViewById(R.id.layout_toolbar);
    }

    /**
     * 初始化顶部按钮
     */
    private void initToolbar() {
        String fileExt = mStrfilePath.substring(mStrfilePath.lastIndexOf(".") + 1);
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.my_title);
        mTvRight = (TextView) findViewById(R.id.text_right);
        // The title shows only the file name; getFileName2 gives null when the path has no "/".
        mTvTitle.setText(getFileName2(mStrfilePath));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share action appears only when sharing is permitted and shares the file at
        // mStrfilePath.
        if (PlatformApp.shareFilePermission) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomUtil.shareFile(OpenTbsFileActivity.this, mStrfilePath);
                }
            });
        }else{
            mTvRight.setVisibility(View.GONE);
        }

    }

    /**
     * 添加屏幕水印
     */
    private void initWaterMark(){


        // Labels are gathered in a fixed order of time, user name and custom text, and each one is
        // optional.
        if(platformConfig.isSetScreenWaterMark){
            List<String> labels = new ArrayList<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            if (platformConfig.screenWaterMarkUsedTime) {
                labels.add(simpleDateFormat.format(new Date()));
            }

            if (platformConfig.screenWaterMarkUsedName && !TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
                String str = platformConfig.screenWaterMarkNickName;
                // Long values keep 12 characters and get "...", so a 15-character name shows as
                // its first 12 characters plus "...".
                if (platformConfig.screenWaterMarkNickName.length() > 12) {
                    str = platformConfig.screenWaterMarkNickName.substring(0, 12);
                    str += "...";
                }

                labels.add(str);
            }




            if (!TextUtils.isEmpty(platformConfig.screenWaterMarkText)) {
                String str = platformConfig.screenWaterMarkText;
                if (platformConfig.screenWaterMarkText.length() > 12) {
                    str = platformConfig.screenWaterMarkText.substring(0, 12);
                    str += "...";
                }

                labels.add(str);
            }






            if (platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("FileBrowserCommnon").info("initWaterMark labels Size:" + labels.size());
            }

            // With no labels, no overlay view is added.
            if (labels.size() == 0) {
                return;
            }

            TextView labelTV = new TextView(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The overlay TextView fills its parent and draws the labels as its background; the
            // configured spacing value is passed negated.
            labelTV.setBackgroundDrawable(new WaterMarkBg(this, labels, -platformConfig.screenWaterMarkEs, platformConfig.screenWaterFontSize, platformConfig.screenWaterMarkAlpha, platformConfig.screenWaterMarkColor));




            // The overlay is added to the first child of the window's content frame, so it sits
            // above the layout set in onCreate.
            FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            ((ViewGroup)content.getChildAt(0)).addView(labelTV, linearParams);
        }

    }

    private long lastClickTime;
    /**
     * Returns true for a click less than 900 ms after the last accepted click; rejected clicks do
     * not move lastClickTime. For example, after an accepted click at 1000 ms, a click at 1500 is
     * rejected and one at 1950 is accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The lower bound lets the first click through, since lastClickTime starts at 0, and also
        // lets through a clock that moved backwards.
        if ( 0 < timeD && timeD < 900) {

            return true;
        }
        lastClickTime = time;
        return false;
    }

    private View inflate;
    /**
     * Stays false while a decrypt attempt runs, so a second press cannot start another one.
     */
    private boolean bisClick;
    public void showPasswordDialog() {
        bisClick = true;
        String fileExt = mStrfilePath.substring(mStrfilePath.lastIndexOf(".") + 1);
        final FilePasswordDialog passwordDialog = new FilePasswordDialog(this);
        passwordDialog.tvPwdGONE();
        passwordDialog.setAgreeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				if (isFastDoubleClick()) {
					return;
				}

                if(bisClick){
                    bisClick = false;

                    // Decryption always goes through the PowerPoint helper, which returns "1", "2"
                    // or the decrypted copy's path.
                    String str =OpenEncryptOfficePpt.OpenDecryptPPTFile(mStrfilePath,passwordDialog.getPwd());
                    // On "1" the dialog stays open and shows its password error so the user can
                    // retry.
                    if(str.equals("1")){
                        bisClick = true;
                        passwordDialog.tvPwdVISIBLE();
                    }else if(str.equals("2")){
                        bisClick = true;
                        passwordDialog.dismiss();
                    }else {
                        mContext = mContext.getApplicationContext();

                        File file = new File(str);

                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authority = mContext.getApplicationContext().getPackageName() + ".fileprovider";

                            fileUri = androidx.core.content.FileProvider.getUriForFile(mContext, authority, file);
                        } else {
                            fileUri = Uri.fromFile(file);
                        }
                        // The edit intent opens the decrypted copy in LOActivity and carries the
                        // watermark, print and share settings so it can apply the same rules.
                        Intent intent2 = new Intent(Intent.ACTION_EDIT, fileUri);
                        Bundle bundle = new Bundle();
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        bundle.putBoolean("isSetScreenWaterMark", platformConfig.isSetScreenWaterMark);
                        bundle.putBoolean("screenWaterMarkUsedTime", platformConfig.screenWaterMarkUsedTime);
                        bundle.putBoolean("screenWaterMarkUsedName", platformConfig.screenWaterMarkUsedName);
                        bundle.putInt("iAllowPrint", PlatformApp.iAllowPrint);
                        bundle.putBoolean("iIsUseContent",true);
                        bundle.putString("userNickName", platformConfig.screenWaterMarkNickName);
                        bundle.putString("screenWaterMarkText", platformConfig.screenWaterMarkText);
                        bundle.putInt("screenWaterMarkColor", platformConfig.screenWaterMarkColor);
                        bundle.putLong("screenWaterMarkEs", platformConfig.screenWaterMarkEs);

                        bundle.putInt("screenWaterMarkAlpha", platformConfig.screenWaterMarkAlpha);
                        bundle.putInt("screenWaterFontSize", platformConfig.screenWaterFontSize);

                        bundle.putBoolean("shareFilePermission", PlatformApp.shareFilePermission);

                        // "filepath" carries the original protected path, while the intent URI
                        // points to the decrypted copy.
                        bundle.putString("filepath", mStrfilePath);
                        String packName = mContext.getPackageName();
                        intent2.putExtras(bundle);
                        intent2.setComponent(new ComponentName(packName, LOActivity.class.getName()));
                        // NEW_TASK is required because the launch goes through the application
                        // context rather than an activity.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(intent2);
                        // The decrypted copy's path is the one recorded as the file operation.
                        FileOperateRecord.InsertFileOperateRecord(str, mContext);
                        finish();
                        passwordDialog.dismiss();
                    }
                }

            }


        });
        passwordDialog.setDisagreeeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                passwordDialog.dismiss();
            }
        });
    }


    private void openFile(String filePath, String fileExt) {

        // The reader reports events through this callback; action 7000 with a Bundle whose typeId
        // is 1 closes the activity.
        ITbsReaderCallback callback = new ITbsReaderCallback() {
            /**
             * @param i    回调接口类型
             * @param o    参数1
             * @param o1   参数2
             */
            @Override
            public void onCallBackAction(Integer i, Object o, Object o1) {
                if (7000 == i) {
                    Bundle bundle;
                    if (o instanceof Bundle) {
                        bundle = (Bundle) o;
                        int typeId = bundle.getInt("typeId");
                        if (typeId == 1) {
                            finish();
                        }
                    }
                }
            }
        };
        Bundle param = new Bundle();
        param.putString("filePath", filePath);
        param.putString("fileExt", fileExt);
        // The reader gets a temp folder in the app's external files area for its working files.
        String tempPath = getExternalFilesDir("temp").getAbsolutePath();
        param.putString("tempPath", tempPath);
        // Posted so it runs after layout; before that, mFlRoot.getHeight() would return 0 and the
        // reader would get no usable content height.
        mFlRoot.post(new Runnable() {
            @Override
            public void run() {
                int height = mFlRoot.getHeight();
                param.putInt("set_content_view_height", height);
                TbsFileInterfaceImpl.getInstance().openFileReader(OpenTbsFileActivity.this, param, callback, mFlRoot);
            }
        });

    }


    /**
     * Removes the reader's views and closes it; the isDestroyed flag makes repeated calls do
     * nothing.
     */
    private void destroy_2() {
        if (isDestroyed) {
            return;
        }
        mFlRoot.removeAllViews();

        TbsFileInterfaceImpl.getInstance().closeFileReader();

        isDestroyed = true;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closing the reader here while finishing releases it before onDestroy, whose later call
        // is then skipped by the flag.
        if (isFinishing()) {
            destroy_2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy_2();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The height given to the reader excludes the toolbar, matching the area below it.
        int height = dm.heightPixels - mRl.getHeight();

        TbsFileInterfaceImpl.getInstance().onSizeChanged(width, height);
    }

    /**
     * Returns the text after the last "/", e.g. "/sdcard/a.ppt" gives "a.ppt"; a path with no "/"
     * gives null.
     */
    public String getFileName2(String pathandName) {
        int start = pathandName.lastIndexOf("/");
        int end = pathandName.length();
        if (start != -1 && end != -1) {
            return pathandName.substring(start + 1, end);
        } else {
            return null;
        }
    }

}
