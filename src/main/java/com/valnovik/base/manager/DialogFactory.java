/*
 * Builds a square loading dialog from a layout resource, showing either the caller's message or a
 * default loading string. The two-argument overload delegates with back-key cancelling allowed,
 * while touches outside never cancel it. The side length is half the screen height in landscape or
 * half the width otherwise, and the dialog is returned without being shown.
 */
package com.valnovik.base.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovik.base.R;
import com.valnovik.common.util.ScreenUtil;

public class DialogFactory {

    public static Dialog createLoadingDialog(Context context, String msg) {
        return createLoadingDialog(context, msg, true);
    }

    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // 首先得到整个View
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // 获取提示文字控件
        TextView loading_tv = view.findViewById(R.id.tv_loading);

        Dialog loadingDialog = new Dialog(context, R.style.dialog);  // 创建自定义样式dialog
        loadingDialog.setContentView(view);// 设置布局
//        设置触屏不允许取消
        loadingDialog.setCanceledOnTouchOutside(false);
//        设置是否允许返回键取消dialog
        loadingDialog.setCancelable(cancelable);

//        设置窗口大小
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        // The context must be an Activity because it is cast here. Only the exact value
        // SCREEN_ORIENTATION_LANDSCAPE takes the height branch, and any other requested
        // orientation uses the width. Example: a portrait screen 1080 px wide gives a 540 by 540
        // px dialog.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
            params.height = (int) (0.5 * ScreenUtil.getHeightPx((Activity) context));
        } else {//竖屏
            params.height = (int) (ScreenUtil.getWidthPx((Activity) context) * 0.5);
        }
        params.width = params.height;
//        宽高相同,显示为正方形
        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER);


        if (!TextUtils.isEmpty(msg)) {//如果数据不为null（成空）就显示传过来msg。否则就是相对应的默认值
            loading_tv.setText(msg);
        } else {
            loading_tv.setText(context.getString(R.string.loading));
        }
        return loadingDialog;
    }

}
