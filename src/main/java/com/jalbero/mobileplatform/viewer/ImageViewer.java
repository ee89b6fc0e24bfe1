/*
 * Opens the image file named by the "imagePath" intent extra full screen, with one-finger drag and
 * two-finger pinch zoom. onCreate reads the extras, may add a watermark layer, decodes the file to
 * a size that fits the display, and sets up one Matrix that initImageMatrix fits and centres.
 * onTouch then edits that same matrix on each gesture, and checkImageViewSize clamps its scale.
 * gestureMode, prevPoint, midPoint and prevFingerDistance carry state from one touch event to the
 * next. Leaving through back, the toolbar or finish ends the whole process.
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

public class ImageViewer extends BaseActivity implements View.OnTouchListener {

    // these matrixes will be used to move and zoom image
    ImageView mImageView;
    /**
     * The only transform applied to mImageView: created in onCreate, fitted by initImageMatrix,
     * changed by onTouch and reset in onDestroy.
     */
    Matrix matrix;

    // we can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Holds NONE, DRAG or ZOOM; set on down and up events and read on each move to choose between
     * translating and scaling.
     */
    int gestureMode;
    // remember some things for zooming
    PointF prevPoint, nowPoint, midPoint;
    /**
     * Finger gap at the last zoom step; each move scales by the new gap divided by this value,
     * then stores the new gap.
     */
    float prevFingerDistance;
    /**
     * A gap at or below this many pixels neither starts a zoom nor applies one, which keeps the
     * scale ratio away from tiny or zero divisors.
     */
    static final float MIN_FINGER_DISTANCE = 10f;
    /**
     * Bounds on the matrix scale factor that checkImageViewSize enforces during a zoom; a factor
     * of 1 shows the bitmap at its decoded size.
     */
    static final float MAX_ZOOM_SCALE = 4f;
    static final float MIN_ZOOM_SCALE = 0.1f;

    DisplayMetrics mDisplayMetrics;

    String imagePath = null;
    private boolean mShareFilePermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Besides the two flags, this starts the package's launch activity with CLEAR_TOP;
        // creating this screen still carries on below.
        if (savedInstanceState != null) {// 不为空说明该Activity是被系统重建的
            platformConfig.isLogin = false;// 把用户已登录的标识置为false
            PlatformApp.disableApplock();// 禁用手势锁屏
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        // Runs before setContentLayout, so the watermark view goes into whatever first child the
        // content frame holds after super.onCreate. It also sets mShareFilePermission, which
        // initToolbar reads later.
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
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏

        // loading image
        //
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // target size can be worked out first.
        option.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, option);
        Log.i("whd", "Get options H:" + option.outHeight + ";W:"
                + option.outWidth);

        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int height = 0, width = 0;
        int dpHeight = 0, dpWidth = 0;
        dpWidth = display.getWidth();
        dpHeight = display.getHeight();

        // Fits the image inside the display with integer maths while keeping its aspect ratio;
        // images no wider than the screen keep their size here. Example: a 2000x1000 image on a
        // 1080x1920 display gives 1000*1080/2000 = 540, so the target is 1080x540.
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
        // A result that is still too tall is set to the display height, and its width is
        // recomputed from the original ratio. Example: 800x3000 on 1080x1920 becomes 1920 high and
        // 800*1920/3000 = 512 wide.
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
        // The computed width and height are passed as the requested size; a null result takes the
        // fallback path below.
        imageBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, width, height);
        if (imageBitmap == null) {
            // On failure a placeholder requested at 200x200 is shown and centred, a toast appears,
            // and onCreate returns early. No touch listener or toolbar is set up for the
            // placeholder.
            Bitmap b = BitmapUtils.decodeSampledBitmapFromResource(getResources(),
                    R.drawable.imagefail, 200, 200);
            mImageView.setImageBitmap(b);
            mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // initImageMatrix reads mDisplayMetrics, so the metrics must be filled before it runs.
            initImageMatrix();
            mImageView.setImageMatrix(matrix);
            Toast.makeText(ImageViewer.this, getString(R.string.loadingFail),
                    Toast.LENGTH_LONG).show();
            return;
        }
        mImageView.setImageBitmap(imageBitmap);
        // Only a decoded image gets touch handling.
        mImageView.setOnTouchListener(this);

        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        initImageMatrix();
        mImageView.setImageMatrix(matrix);
        initToolbar();
    }

    private void initToolbar() {
        // The title is the name CustomUtil.name derives from imagePath; the left button closes the
        // screen with a fade.
        setToolbar(TOOL_CENTER, ICON_DEFAULT, CustomUtil.name(imagePath), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });
        // The share button appears only when the "shareFilePermission" extra, read in
        // initWaterMark, is true.
        if (mShareFilePermission)
            setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.share), new View.OnClickListener() {
                @Override public void onClick(View view) {
                    CustomUtil.shareFile(ImageViewer.this, imagePath);
                }
            });
    }

    private void initWaterMark() {
        Intent intent = getIntent();
        mShareFilePermission = intent.getBooleanExtra("shareFilePermission", false);
        boolean isSetScreenWaterMark = intent.getBooleanExtra("isSetScreenWaterMark", false);
        boolean screenWaterMarkUsedTime = intent.getBooleanExtra(
                "screenWaterMarkUsedTime", false);
        boolean screenWaterMarkUsedName = intent.getBooleanExtra(
                "screenWaterMarkUsedName", false);
        String userNickName = intent.getStringExtra("userNickName");
        String screenWaterMarkText = intent.getStringExtra("screenWaterMarkText");
        int screenWaterMarkColor = intent.getIntExtra("screenWaterMarkColor",
                Color.rgb(255, 0, 0));
        // Defaults when extras are absent: red, 45 for screenWaterMarkEs, size 18 and alpha 160.
        // The Es value is passed negated to WaterMarkBg, so the default arrives as -45.
        long screenWaterMarkEs = intent.getLongExtra("screenWaterMarkEs", 45);
        int screenWaterFontSize = intent.getIntExtra("screenWaterFontSize", 18);
        int alpha = intent.getIntExtra("screenWaterMarkAlpha", 160);
        if (isSetScreenWaterMark) {// 若需设置屏幕水印
            List<String> screenMarks = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Lines are collected in the order time, nickname, custom text. A nickname or text
            // longer than 12 characters is cut to its first 12 plus "...", so a 15-character name
            // shows 12 characters and "...".
            if (screenWaterMarkUsedTime)
                screenMarks.add(sdf.format(new Date()));// 先添加当前时间
            if (screenWaterMarkUsedName && !TextUtils.isEmpty(userNickName)) {// 再添加用户昵称
                screenMarks
                        .add(userNickName.length() > 12 ? userNickName.substring(0, 12) + "..." : userNickName);
            }
            if (!TextUtils.isEmpty(screenWaterMarkText)) {
                screenMarks.add(screenWaterMarkText.length() > 12 ? screenWaterMarkText.substring(0, 12) + "..."
                        : screenWaterMarkText);
            }
            // If no line was collected, no watermark is added even when one was requested.
            if (screenMarks.size() != 0) {// 如果需要使用屏幕水印
                // A TextView that fills its parent and carries the watermark as its background is
                // appended as the last child of the content frame's first child.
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

    //
    // handle touch events to move/zoom image
    //
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action lets second-finger down and up events arrive as POINTER_DOWN and
        // POINTER_UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureMode = DRAG;
                prevPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The gap is stored even when it is too small to zoom. In that case the mode stays
                // DRAG and later moves keep translating.
                prevFingerDistance = getFingerDistance(event);
                if (getFingerDistance(event) > MIN_FINGER_DISTANCE) {
                    // The zoom pivot is fixed at the midpoint where the second finger touched down
                    // and does not follow the fingers.
                    gestureMode = ZOOM;
                    setMidpoint(midPoint, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until every finger lifts and a new ACTION_DOWN arrives.
                gestureMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (gestureMode == DRAG) {
                    nowPoint.set(event.getX(), event.getY());
                    // Only the change since the last event is applied, then prevPoint moves
                    // forward, so successive translations add up to the finger's total path.
                    matrix.postTranslate(nowPoint.x - prevPoint.x,
                            nowPoint.y - prevPoint.y);
                    prevPoint.set(nowPoint);
                } else if (gestureMode == ZOOM) {
                    float newDist = getFingerDistance(event);
                    if (newDist > MIN_FINGER_DISTANCE) {
                        // The ratio is incremental: a gap going from 100 to 150 pixels multiplies
                        // the current scale by 1.5 around midPoint.
                        float scale = newDist / prevFingerDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        prevFingerDistance = newDist;

                    }
                    // Clamping happens after each zoom step, before the matrix is pushed to the
                    // view.
                    checkImageViewSize();
                }
                // The matrix is pushed on every move, even in NONE mode when it has not changed.
                mImageView.setImageMatrix(matrix);
                break;
            }
        } // end switch
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Restrict image size. not too big, not too small
     */
    private void checkImageViewSize() {
        // MSCALE_X serves as the overall zoom because this matrix only gets uniform scales and
        // translations. An out-of-range value is scaled back around midPoint: 5.0 gives 4/5 = 0.8,
        // returning the scale to 4, and 0.05 gives 0.1/0.05 = 2, returning it to 0.1.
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

        } // end if

    }// end func

    /**
     * initial scale and position of iamgeView
     */
    private void initImageMatrix() {
        // Assumes a BitmapDrawable, as setImageBitmap installs in onCreate.
        Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable())
                .getBitmap();
        // Only shrinks: the smaller of the width and height ratios, capped at 1. Example: a
        // 2160x1080 bitmap on a 1080x1920 screen gives min(0.5, 1.78) = 0.5.
        float scale = Math.min((float) mDisplayMetrics.widthPixels
                / bitmap.getWidth(), (float) mDisplayMetrics.heightPixels
                / bitmap.getHeight());
        scale = Math.min(1, scale);
        if (scale < 1)
            matrix.postScale(scale, scale);

        // The scaled bounds give the centring offsets. In the example, the 1080x540 rect moves by
        // 0 horizontally and by (1920 - 540) / 2 = 690 vertically.
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // get the scaled location
        matrix.mapRect(rectF);
        // center the image on screen
        float deltaX = (mDisplayMetrics.widthPixels - rectF.width()) / 2;
        float deltaY = (mDisplayMetrics.heightPixels - rectF.height()) / 2;

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Needs at least two pointers. It is called only on POINTER_DOWN and on moves in ZOOM mode,
     * and that mode ends as soon as a pointer lifts.
     */
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the caller's PointF instead of allocating a new
     * one.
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
        // Recycles the shown bitmap, either the decoded image or the placeholder, after
        // super.onDestroy; it cannot be drawn again after this.
        Bitmap bt = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        if (bt != null) {
            if (!bt.isRecycled()) {// 回收
                bt.recycle();
            }
        }
        matrix.reset();
        mImageView.destroyDrawingCache();
        // Requests garbage collection through both entry points once the bitmap's pixels are
        // released.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void finish() {
        // Terminates the application process with System.exit(0) straight after the activity
        // finishes.
        super.finish();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a fade, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
