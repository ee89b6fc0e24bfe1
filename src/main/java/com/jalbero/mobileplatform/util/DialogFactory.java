/*
 * Builds the app's dialogs: a one-button message box that it shows itself, and a progress dialog
 * and an animated loading dialog that it returns unshown for the caller to show and dismiss. Both
 * returned dialogs ignore the back key.
 */
package com.jalbero.mobileplatform.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalbero.mobileplatform.R;

/**
 * 对话框处理工厂
 */
public class DialogFactory {

    /**
     * 普通的带按钮的弹出提示框
     * @param ctx
     */
    public static void ToastDialog(Context ctx, String title, String msg) {
        // The positive button has no listener; AlertDialog dismisses itself on a button click, so
        // closing the box is all the button does.
        AlertDialog d = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ctx.getString(R.string.sure), null)
                .create();
        d.show();
    }



    /**
     * 获取等待提示框
     * @param ctx
     * @return
     */
    public static ProgressDialog getWaitDialog(Context ctx) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setIndeterminate(false);
        //按返回键是否取消
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    /**
     * 获取等待提示框
     * @param ctx
     * @return
     */
    public static Dialog getLoadingDialog(Context ctx) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied;
        // setContentView below supplies match-parent size instead.
        View v = LayoutInflater.from(ctx).inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载layout
        // loading_dialog中的ImageView
        ImageView spaceshipImage = v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(ctx, R.style.loading_dialog);
        //按返回键是否取消
        loadingDialog.setCancelable(false);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局
        return loadingDialog;
    }
}
