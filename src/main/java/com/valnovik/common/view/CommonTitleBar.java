/*
 * A title bar view whose layout comes from getViewId; initView looks up the back area, back image
 * and text, title, right button and right image, and the public methods toggle their visibility,
 * text, images and click listeners. Most setters return silently while the view they use is still
 * null, but showRightImage(boolean), setRightImage and the three setOn...Click methods call
 * straight through. Hiding uses INVISIBLE for the back area, back image and right button, which
 * keeps their space, and GONE for the whole bar and the right image, which frees it.
 */
package com.valnovik.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovik.common.view.base.BaseView;

public class CommonTitleBar extends BaseView {

    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_title;
    private Button bt_right;
    private ImageView iv_right;

    private LinearLayout ll_back;
    /**
     * Typed as View, so only View methods such as visibility and background are used on the whole
     * bar.
     */
    private View LayoutTitleBar;

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewId() {
        // The layout named here must hold the ids initView looks up; an id it lacks leaves that
        // field null, and the null-checked setters then do nothing.
        return R.layout.layout_titlebar;
    }

    @Override
    protected void initView() {
        // The cast requires layout_titlebar to be a LinearLayout, or a ClassCastException is
        // thrown; a missing id gives null, which casts without error.
        LayoutTitleBar = (LinearLayout) findViewById(R.id.layout_titlebar);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_right = (Button) findViewById(R.id.bt_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);

    }

    @Override
    protected void initData() {

    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        if (null == LayoutTitleBar)
            return;
        LayoutTitleBar.setVisibility(GONE);
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        if (null == LayoutTitleBar)
            return;
        LayoutTitleBar.setVisibility(VISIBLE);

    }

    /**
     * 设置标题栏背景
     *
     * @param resId
     */
    public void setTitleBarBackground(int resId) {
        if (null == LayoutTitleBar)
            return;
        LayoutTitleBar.setBackgroundResource(resId);
    }


    /**
     * 设置标题文字
     *
     * @param strResId
     */
    public void setTitle(int strResId) {
        if (null == tv_title)
            return;
        tv_title.setText(strResId);
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public void setTitle(String title) {
        if (null == tv_title)
            return;
        tv_title.setText(title);
    }

    /**
     * 设置标题文字颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        if (null == tv_title)
            return;
        tv_title.setTextColor(color);
    }


    public TextView getTitleTv() {
        return tv_title;
    }

    /**
     * 设置默认返回按钮
     *
     * @param resId 返回按钮的资源ID
     */
    public void setBackImage(int resId) {
        // Always shows the image; passing false through showBackImage is the only way this pair
        // hides it.
        showBackImage(true, resId);
    }

    /**
     * 设置默认的返回按钮
     *
     * @param show
     * @param resId
     */
    public void showBackImage(boolean show, int resId) {
        if (null == iv_back)
            return;
        if (show) {
            iv_back.setVisibility(VISIBLE);
            iv_back.setImageResource(resId);
        } else {
            // INVISIBLE keeps the image's space in the layout, and the image resource set earlier
            // stays in place.
            iv_back.setVisibility(INVISIBLE);
        }
    }

    /**
     * 获取默认返回按钮
     *
     * @return ImageView
     */
    public ImageView getBackImage() {
        return iv_back;
    }


    /**
     * 返回按钮的点击区域可能会包括返回按钮和它下面的文字
     * 如果仅需要返回按钮的点击区域
     * 请使用 ImageView getBackImage() 方法
     *
     * @return 返回按钮的点击区域
     */
    public View getBackView() {
        return ll_back;
    }

    /**
     * 设置不带文字的返回按钮
     *
     * @param show
     */
    public void showBackView(boolean show) {
        // A null text passes the isEmpty check, so tv_back keeps whatever visibility and text it
        // already had.
        showBackView(show, null);
    }

    /**
     * 设置指定文字的返回按钮
     * 与上面的 ImageView 同时使用
     *
     * @param show
     * @param back
     */
    public void showBackView(boolean show, int back) {
        // The id is resolved to a string here; an id that is not a string resource makes getString
        // throw Resources.NotFoundException.
        showBackView(show, getContext().getResources().getString(back));
    }

    /**
     * 设置指定文字的返回按钮
     * 与上面的 ImageView 同时使用
     *
     * @param show
     * @param back
     */
    public void showBackView(boolean show, String back) {
        // Only iv_back is checked, yet ll_back and tv_back are also used below, so all three are
        // expected to be found together.
        if (null == iv_back)
            return;

        if (show) {
            ll_back.setVisibility(VISIBLE);
            iv_back.setVisibility(VISIBLE);
            // Null or empty text leaves tv_back as it was, so text from an earlier call stays
            // shown.
            if (!TextUtils.isEmpty(back)) {
                tv_back.setVisibility(VISIBLE);
                tv_back.setText(back);
            }
        } else {
            // Hiding acts on the whole ll_back container. Showing makes ll_back visible again.
            ll_back.setVisibility(INVISIBLE);
        }
    }

    /**
     * 返回右侧按钮
     */
    public Button getRightButton() {
        return bt_right;
    }

    /**
     * 显示右侧按钮
     *
     * @param show 是否显示
     */
    public void showRightButton(boolean show) {
        // With null text the button keeps its current label and only its visibility changes.
        showRightButton(show, null);
    }


    /**
     * 显示右侧按钮
     *
     * @param show       是否显示
     * @param resourceId 文字字符串资源
     */
    public void showRightButton(boolean show, int resourceId) {
        showRightButton(show, getContext().getResources().getString(resourceId));
    }


    /**
     * 显示右侧按钮
     *
     * @param show 是否显示
     * @param text 文字字符串
     */
    public void showRightButton(boolean show, String text) {
        if (null == bt_right)
            return;
        if (show) {
            bt_right.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(text))
                bt_right.setText(text);
        } else {
            // Text is applied even while hiding, so the label is already set when the button is
            // shown again.
            bt_right.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(text))
                bt_right.setText(text);
        }

    }

    /**
     * 显示或隐藏右侧图片
     *
     * @param show 是否显示
     */
    public void showRightImage(boolean show) {
        // GONE removes the image's space, unlike the INVISIBLE used for the right button.
        iv_right.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 显示右侧图片
     *
     * @param resId 图片ID
     */
    public void setRightImage(int resId) {
        // Always makes the image visible along with setting it.
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(resId);
    }

    /**
     * 设置右侧的图片按钮
     *
     * @param show     是否显示
     * @param imageRes 图片资源
     */
    public void showRightImage(boolean show, int imageRes) {
        if (null == iv_right)
            return;

        if (show) {
            iv_right.setVisibility(VISIBLE);
            iv_right.setImageResource(imageRes);
        } else {
            iv_right.setVisibility(GONE);
        }
    }


    /**
     * 右侧的图片按钮
     */
    public ImageView getRightImage() {
        return iv_right;
    }


    public void setOnBackClick(OnClickListener listener) {
        // The listener goes on the ll_back container, the same view getBackView returns, not on
        // iv_back alone.
        ll_back.setOnClickListener(listener);
    }

    public void setOnRightButtonClick(OnClickListener listener) {
        bt_right.setOnClickListener(listener);
    }

    public void setOnRightImageClick(OnClickListener listener) {
        iv_right.setOnClickListener(listener);
    }

}
