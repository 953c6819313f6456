/*
 * Builds and shows the app's ready-made dialogs and reads the screen size in pixels.
 * showVerifyResultDialog inflates a result layout and fills it with a pass or fail state chosen by
 * whether a reason string is present. It sizes the window to nine tenths of the width from
 * getScreenWidth. showMapperGuidDialog hands a fixed guide image to FullImageDialog and shows it
 * through the given FragmentManager.
 */
package com.valnovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * 对话框工具类
 */
public class DialogUtils {

    /**
     * 显示验证结果的对话框,reason 为空表示验证通过,否则显示不通过的原因
     */
    public static void showVerifyResultDialog(Context context, String reason, View.OnClickListener click) {
        // With a null parent the root view's XML layout params are dropped, so the dialog's size
        // comes only from the window attributes set below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verify, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // A touch outside leaves the dialog open, but the back key still closes it because it
        // stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Worked example: on a 1080 px wide screen this gives 1080 * 9 / 10 = 972 px. Height is
        // left at the window's default.
        attributes.width = getScreenWidth(context) * 9 / 10;
        Window window = dialog.getWindow();
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView messageTextView = (TextView) view.findViewById(R.id.tv_message);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
        Button iconButton = (Button) view.findViewById(R.id.bt_confirm);
        // A click runs only the caller's listener for both outcomes. Nothing here dismisses the
        // dialog, and the dialog is not returned to the caller.
        iconButton.setOnClickListener(click);
        // TextUtils.isEmpty treats both null and "" as a pass. Any other text, even whitespace,
        // shows the fail state with that text as the message.
        if (TextUtils.isEmpty(reason)) {
            iconImageView.setBackgroundResource(R.mipmap.verify_ok);
            titleTextView.setText("恭喜您!验证通过!");
            messageTextView.setVisibility(View.GONE);
            iconButton.setText("进去商户中心");
        } else {
            iconImageView.setBackgroundResource(R.mipmap.verify_no);
            titleTextView.setText("抱歉!验证不通过!");
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(reason);
            iconButton.setText("创建商铺");

        }
        dialog.show();
    }

    /**
     * The tag is the name the FragmentManager stores this dialog fragment under.
     */
    public static void showMapperGuidDialog(FragmentManager getSupportFragmentManager) {
        FullImageDialog fullImageDialog = new FullImageDialog();
        fullImageDialog.setImageResid(R.mipmap.guide);
        fullImageDialog.show(getSupportFragmentManager, "showMapperGuidDialog");
    }

    /**
     * The value is in pixels and comes from the default display's metrics, not from the size of
     * any one window.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        return display.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        return display.heightPixels;
    }
}
