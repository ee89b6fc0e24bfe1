/*
 * Opens the image file named by the "imagePath" extra and lets the user drag it with one finger
 * and pinch-zoom it with two. onCreate reads the extras, may add a watermark layer and a secure
 * window flag, decodes the file to fit the display, and prepares one shared Matrix that
 * initImageMatrix scales and centres. Touch events in onTouch then change that matrix, with
 * checkImageViewSize keeping its scale between set bounds. The point and distance fields carry
 * gesture state between events, and finishing the screen ends the process.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyImageViewer extends BaseActivity implements View.OnTouchListener {

    // these matrixes will be used to move and zoom image
    ImageView mImageView;
    /**
     * The single transform for mImageView; initImageMatrix fits it, onTouch edits it, and
     * onDestroy resets it.
     */
    Matrix matrix;

    // we can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Current gesture, NONE, DRAG or ZOOM; down and up events set it, and moves read it.
     */
    int gestureMode;
    // remember some things for zooming
    PointF prevPoint, nowPoint, midPoint;
    /**
     * Finger gap from the previous zoom step, used as the divisor for the next scale ratio.
     */
    float prevFingerDistance;
    /**
     * Gaps no larger than this many pixels are ignored for zooming, so the ratio never divides by
     * a near-zero gap.
     */
    static final float MIN_FINGER_DISTANCE = 10f;
    /**
     * Scale factor limits applied after each pinch step; 1 means the decoded bitmap's own size.
     */
    static final float MAX_ZOOM_SCALE = 4f;
    static final float MIN_ZOOM_SCALE = 0.1f;

    DisplayMetrics mDisplayMetrics;

    String imagePath = null;
    private boolean mShareFilePermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Apart from the flags, this relaunches the package's launch activity with CLEAR_TOP;
        // setup of this screen then proceeds as usual.
        if (savedInstanceState != null) {// 不为空说明该Activity是被系统重建的
            platformConfig.isLogin = false;// 把用户已登录的标识置为false
            PlatformApp.disableApplock();// 禁用手势锁屏
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        // Called before setContentLayout, so any watermark is added to the content frame's
        // existing first child. It also reads the share permission used later by initToolbar.
        initWaterMark();
        gestureMode = NONE;
        // define first points
        prevPoint = new PointF();
        nowPoint = new PointF();
        // define mid point
        midPoint = new PointF();
        // define first matrix
        matrix = new Matrix();

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");

        setContentLayout(R.layout.image_viewer);
        mImageView = (ImageView) this.findViewById(R.id.imag);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Reads only the image dimensions into outWidth and outHeight, with no pixel memory, so
        // the fit can be computed first.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        Log.i("whd", "Get options H:" + option.outHeight + ";W:"+ option.outWidth);
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int height = 0, width = 0;
        int dpHeight = 0, dpWidth = 0;
        dpWidth = display.getWidth();
        dpHeight = display.getHeight();

        // Integer fit inside the display that keeps the aspect ratio; narrower images pass through
        // unchanged. Example: 3000x1500 on a 1080x1920 screen gives 1500*1080/3000 = 540, so the
        // target is 1080x540.
        if (option.outWidth > dpWidth) {
            if (option.outHeight * dpWidth / option.outWidth <= dpHeight) {
                width = dpWidth;
                height = option.outHeight * dpWidth / option.outWidth;
            } else if (option.outWidth * dpHeight / option.outHeight <= dpWidth) {
                width = option.outWidth * dpHeight / option.outHeight;
                height = dpHeight;
            } else {
                width = dpWidth;
                height = option.outHeight * dpWidth / option.outWidth;
            }
        } else {
            width = option.outWidth;
            height = option.outHeight;
        }
        // If the height still exceeds the display, it becomes the display height and the width
        // follows the original ratio. Example: 600x2400 on 1080x1920 becomes 1920 high and
        // 600*1920/2400 = 480 wide.
        if (height > dpHeight) {
            if (width * dpHeight / height <= dpWidth) {
                height = dpHeight;
                width = option.outWidth * dpHeight / option.outHeight;
            } else {
                height = dpHeight;
                width = option.outWidth * dpHeight / option.outHeight;
            }
        }
        Log.i("whd", "Get display H:" + dpHeight + ";W:" + dpWidth);
        Log.i("whd", "Get Image H:" + height + ";W:" + width);
        Bitmap imageBitmap;
        // Requests a decode near width by height; null sends control to the placeholder path.
        imageBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, width, height);
        if (imageBitmap == null) {
            // The failure path shows a placeholder asked for at 200x200, centres it, shows a toast
            // and returns. It never attaches the touch listener or builds the toolbar.
            Bitmap b = BitmapUtils.decodeSampledBitmapFromResource(getResources(),
                    R.drawable.imagefail, 200, 200);
            mImageView.setImageBitmap(b);
            mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // The display metrics are filled first because initImageMatrix divides by them.
            initImageMatrix();
            mImageView.setImageMatrix(matrix);
            Toast.makeText(MyImageViewer.this, getString(R.string.loadingFail),
                    Toast.LENGTH_LONG).show();
            return;
        }
        mImageView.setImageBitmap(imageBitmap);
        // Gestures are enabled only when the real image decoded.
        mImageView.setOnTouchListener(this);

        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        initImageMatrix();
        mImageView.setImageMatrix(matrix);
        initToolbar();
    }

    private void initToolbar() {
        // The title comes from CustomUtil.name on imagePath; the left button finishes with a fade.
        setToolbar(TOOL_CENTER, ICON_DEFAULT, CustomUtil.name(imagePath), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
        // The share action is offered only if the intent set "shareFilePermission".
        if (mShareFilePermission)
            setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.share), new View.OnClickListener() {
                @Override public void onClick(View view) {
                    CustomUtil.shareFile(MyImageViewer.this, imagePath);
                }
            });
    }

    private void initWaterMark() {
        Intent intent = getIntent();
        boolean isAllowPrint = intent.getBooleanExtra("isAllowPrint", false);
        // The secure window flag is set only when the "isAllowPrint" extra is true, and nowhere
        // else in this class.
        if (isAllowPrint)// 若允许打印
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏
        mShareFilePermission = intent.getBooleanExtra("shareFilePermission", false);
        boolean isSetScreenWaterMark = intent.getBooleanExtra("isSetScreenWaterMark", false);
        boolean screenWaterMarkUsedTime = intent.getBooleanExtra("screenWaterMarkUsedTime", false);
        boolean screenWaterMarkUsedName = intent.getBooleanExtra("screenWaterMarkUsedName", false);
        String userNickName = intent.getStringExtra("userNickName");
        String screenWaterMarkText = intent.getStringExtra("screenWaterMarkText");
        int screenWaterMarkColor = intent.getIntExtra("screenWaterMarkColor",
                Color.rgb(255, 0, 0));
        // Without extras the mark is red, uses 45 for screenWaterMarkEs, size 18 and alpha 160;
        // WaterMarkBg receives the negated Es value, -45 by default.
        long screenWaterMarkEs = intent.getLongExtra("screenWaterMarkEs", 45);
        int screenWaterFontSize = intent.getIntExtra("screenWaterFontSize", 18);
        int alpha = intent.getIntExtra("screenWaterMarkAlpha", 160);
        if (isSetScreenWaterMark) {// 若需设置屏幕水印
            List<String> screenMarks = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Lines are kept in the order time, nickname, custom text. Text over 12 characters
            // keeps its first 12 and gains "...", so a 20-character text shows 12 characters and
            // "...".
            if (screenWaterMarkUsedTime)
                screenMarks.add(sdf.format(new Date()));// 先添加当前时间
            if (screenWaterMarkUsedName && !TextUtils.isEmpty(userNickName)) {// 再添加用户昵称
                screenMarks.add(userNickName.length() > 12 ? userNickName.substring(0, 12) + "..." : userNickName);
            }
            if (!TextUtils.isEmpty(screenWaterMarkText)) {
                screenMarks.add(screenWaterMarkText.length() > 12 ? screenWaterMarkText.substring(0, 12) + "..."
                        : screenWaterMarkText);
            }
            // A requested watermark with no lines is silently skipped.
            if (screenMarks.size() != 0) {// 如果需要使用屏幕水印
                // The watermark is the background of a fill-parent TextView appended to the first
                // child of the content frame.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setBackgroundDrawable(new WaterMarkBg(this,
                        screenMarks, -screenWaterMarkEs, screenWaterFontSize, alpha,
                        screenWaterMarkColor));
                FrameLayout fl = (FrameLayout) getWindow()
                        .getDecorView().findViewById(android.R.id.content);
                ViewGroup vg = (ViewGroup) fl.getChildAt(0);
                vg.addView(tv, lp);
            }
        }
    }

    // handle touch events to move/zoom image
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking the action separates extra-finger events (POINTER_DOWN and POINTER_UP) from the
        // first finger's.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureMode = DRAG;
                prevPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stored even when the gap is 10 pixels or less. The mode then remains DRAG, so
                // moving keeps panning.
                prevFingerDistance = getFingerDistance(event);
                if (getFingerDistance(event) > MIN_FINGER_DISTANCE) {
                    gestureMode = ZOOM;
                    // The pinch pivot is captured once here, when the second finger lands.
                    setMidpoint(midPoint, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Any finger leaving resets to NONE, so a remaining finger cannot pan until a
                // fresh ACTION_DOWN starts a new gesture.
                gestureMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (gestureMode == DRAG) {
                    nowPoint.set(event.getX(), event.getY());
                    // Applies the step since the last event and advances prevPoint, so the total
                    // pan equals the finger's travel.
                    matrix.postTranslate(nowPoint.x - prevPoint.x, nowPoint.y - prevPoint.y);
                    prevPoint.set(nowPoint);
                } else if (gestureMode == ZOOM) {
                    float newDist = getFingerDistance(event);
                    if (newDist > MIN_FINGER_DISTANCE) {
                        // Relative step: a gap shrinking from 200 to 100 pixels halves the current
                        // scale around midPoint.
                        float scale = newDist / prevFingerDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        prevFingerDistance = newDist;
                    }
                    // Keeps the zoom within bounds before the view is updated.
                    checkImageViewSize();
                }
                // The view is updated on each move, including moves in NONE mode that leave the
                // matrix as it was.
                mImageView.setImageMatrix(matrix);
                break;
            }
        } // end switch
        // Returning true claims every event so later moves and ups reach this listener.
        return true;
    }

    /**
     * Restrict image size. not too big, not too small
     */
    private void checkImageViewSize() {
        // MSCALE_X stands for the whole zoom because only uniform scales and translations are
        // applied. Too-large or too-small values are corrected around midPoint: 8.0 gives 4/8 =
        // 0.5, bringing the scale to 4, and 0.02 gives 0.1/0.02 = 5, bringing it to 0.1.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        if (gestureMode == ZOOM) {
            if (matrixValues[Matrix.MSCALE_X] < MIN_ZOOM_SCALE) {
                float scale = MIN_ZOOM_SCALE / matrixValues[Matrix.MSCALE_X];
                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
            } else if (matrixValues[Matrix.MSCALE_X] > MAX_ZOOM_SCALE) {
                float scale = MAX_ZOOM_SCALE / matrixValues[Matrix.MSCALE_X];
                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
            }
        }
    }

    /**
     * initial scale and position of iamgeView
     */
    private void initImageMatrix() {
        // The cast relies on setImageBitmap having installed a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        // Uses the tighter of the two screen-to-bitmap ratios, never above 1. Example: a 540x3840
        // bitmap on a 1080x1920 screen gives min(2, 0.5) = 0.5.
        float scale = Math.min((float) mDisplayMetrics.widthPixels
                / bitmap.getWidth(), (float) mDisplayMetrics.heightPixels
                / bitmap.getHeight());
        scale = Math.min(1, scale);
        if (scale < 1)
            matrix.postScale(scale, scale);
        // The scaled bounds drive the centring. In the example, the 270x1920 rect shifts by (1080
        // - 270) / 2 = 405 horizontally and by 0 vertically.
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // get the scaled location
        matrix.mapRect(rectF);
        float deltaX = (mDisplayMetrics.widthPixels - rectF.width()) / 2;
        float deltaY = (mDisplayMetrics.heightPixels - rectF.height()) / 2;
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Reads pointers 0 and 1, so it is used only on POINTER_DOWN and in ZOOM mode, which any
     * pointer-up ends.
     */
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the midpoint of the first two pointers in the supplied PointF, reusing it across
     * gestures.
     */
    private void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    protected void onDestroy() {
        Log.i("ImgView", "On Destry!");
        super.onDestroy();
        // After super.onDestroy, the displayed bitmap, decoded or placeholder, is recycled and can
        // no longer be drawn.
        Bitmap bt = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        if (bt != null) {
            if (!bt.isRecycled()) {// 回收
                bt.recycle();
            }
        }
        matrix.reset();
        mImageView.destroyDrawingCache();
        // Both calls ask the runtime for a collection once the bitmap memory is released.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void finish() {
        // Kills the application process with System.exit(0) once the activity has finished.
        super.finish();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back triggers finish with a fade, and the event is still forwarded to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
