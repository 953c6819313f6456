/*
 * A title-bar LinearLayout that inflates its layout into itself and then exposes setters, getters
 * and click hooks for a back area, a left close icon, a title, a right text button and a right
 * icon. Construction runs inflation, view lookup and data setup in that order. Subclasses can swap
 * the layout by overriding getViewId and the lookups in initView. Most setters return quietly when
 * their view was not found, but showRightImage(boolean), setRightImage and the four listener
 * setters need their view to be present in the layout.
 */
package com.valnovik.component.web.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovik.component.web.R;

/**
 * Description 通用标题栏
 */
public class CommonTitleBar extends LinearLayout {

    /**
     * Declared as View, but the layout must hold a LinearLayout under this id, because initView
     * casts it.
     */
    private View LayoutTitleBar; // 标题栏布局
    private LinearLayout ll_back; // 返回按钮布局
    private ImageView iv_back; // 返回按钮图标
    /**
     * Because inflate attaches the layout to this bar, the returned view is the bar itself, not
     * the layout's top element.
     */
    protected View root;
    private TextView tv_back; // 返回显示的字
    private ImageView iv_left_close;
    private TextView tv_title; // 标题栏 title
    private Button bt_right; // 标题栏右按钮
    private ImageView iv_right;

    public CommonTitleBar(Context context) {
        super(context);
        init();
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: initView looks up views inside the layout that initRootView has just added,
     * and initData runs last so overrides can use those views.
     */
    private void init() {
        initRootView();
        initView();
        initData();
    }

    private void initRootView() {
        root = LayoutInflater.from(getContext()).inflate(getViewId(), this);
    }


    /**
     * Called from the constructor, so an override runs before any subclass field initializers and
     * must not depend on them.
     */
    public int getViewId() {
        return R.layout.layout_titlebar_web;
    }

    /**
     * 初始化控件
     */
    protected void initView() {

        // A lookup gives null when the id is absent from the inflated layout; the null checks in
        // the setters below rely on that.
        LayoutTitleBar = (LinearLayout) findViewById(R.id.layout_titlebar);
        ll_back = findViewById(R.id.ll_back);
        iv_back = findViewById(R.id.iv_back);
        iv_left_close = findViewById(R.id.iv_left_close);
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        bt_right = findViewById(R.id.bt_right);
        iv_right = findViewById(R.id.iv_right);
    }

    /**
     * Empty hook for subclasses, run after every view has been looked up.
     */
    protected void initData() {

    }

    public void hideTitleBar() {
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleBarBackground(int resource) {
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setBackgroundResource(resource);
        }
    }

    /**
     * 设置标题
     *
     * @param str
     */
    public void setTitle(String str) {
        if (tv_title == null) {
            return;
        }
        tv_title.setText(str);
    }

    /**
     * 设置标题
     *
     * @param id
     */
    public void setTitle(int id) {
        if (tv_title == null) {
            return;
        }
        tv_title.setText(id);
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        if (tv_title == null) {
            return;
        }
        tv_title.setTextColor(color);
    }

    public TextView getTitleTv() {
        return tv_title;
    }

    /**
     * 设置左边返回按钮
     *
     * @param resId
     */
    public void setBackImage(int resId) {
        showBackImage(true, resId);
    }

    /**
     * 显示左侧返回键
     *
     * @param bShow
     * @param resId
     */
    public void showBackImage(boolean bShow, int resId) {
        // Hiding uses INVISIBLE, so the icon keeps its space and the title does not shift; resId
        // is ignored when hiding.
        if (iv_back != null) {
            if (bShow) {
                iv_back.setVisibility(VISIBLE);
                iv_back.setImageResource(resId);
            } else {
                iv_back.setVisibility(INVISIBLE);
            }
        }
    }

    public ImageView getLeftClose() {
        return iv_left_close;
    }

    /**
     * 设置关闭图标
     *
     * @param resId
     */
    public void setLeftCloseImage(int resId) {
        showLeftCloseImage(true, resId);
    }

    /**
     * 显示左侧关闭图标
     *
     * @param bShow
     * @param resId
     */
    public void showLeftCloseImage(boolean bShow, int resId) {
        if (iv_left_close != null) {
            if (bShow) {
                iv_left_close.setVisibility(VISIBLE);
                iv_left_close.setImageResource(resId);
            } else {
                iv_left_close.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 获取返回按钮图标
     *
     * @return
     */
    public ImageView getBackImage() {
        return iv_back;
    }


    /**
     * 获取返回按钮布局
     *
     * @return
     */
    public View getBackView() {
        return ll_back;
    }

    /**
     * 设置返回按钮布局显示与否（包括返回图标）
     *
     * @param bShow
     */
    public void showBackView(boolean bShow) {
        // Passing null keeps the current back text, since empty text is skipped in
        // showBackView(boolean, String).
        showBackView(bShow, null);
    }

    /**
     * 设置返回按钮布局显示与否（包括返回图标）
     *
     * @param bShow
     * @param strRes
     */
    public void showBackView(boolean bShow, int strRes) {
        // strRes must be a valid string resource id; getString throws for an unknown id.
        showBackView(bShow, getContext().getResources().getString(strRes));
    }

    /**
     * 设置返回按钮布局显示与否（包括返回图标）
     *
     * @param bShow
     * @param text
     */
    public void showBackView(boolean bShow, String text) {
        // Showing sets ll_back, iv_back and, for non-empty text, tv_back. Hiding makes the whole
        // ll_back INVISIBLE. Empty or null text leaves tv_back as it was.
        if (iv_back != null) {
            // Only iv_back is checked for null, so ll_back and, for non-empty text, tv_back must
            // also exist in the layout.
            if (bShow) {
                ll_back.setVisibility(VISIBLE);
                iv_back.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    tv_back.setVisibility(VISIBLE);
                    tv_back.setText(text);
                }
            } else {
                ll_back.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 标题栏右按钮
     *
     * @return
     */
    public Button getRightButton() {
        return bt_right;
    }

    /**
     * 标题栏右按钮
     *
     * @param bShow
     */
    public void showRightButton(boolean bShow) {
        showRightButton(bShow, null);
    }

    /**
     * 标题栏右按钮
     *
     * @param bShow
     * @param strRes
     */
    public void showRightButton(boolean bShow, int strRes) {
        showRightButton(bShow, getContext().getResources().getString(strRes));
    }

    /**
     * 标题栏右按钮
     *
     * @param bShow
     * @param text
     */
    public void showRightButton(boolean bShow, String text) {
        // Unlike the back view, non-empty text is applied whether the button is shown or hidden,
        // so a hidden button can be given its label in advance.
        if (bt_right != null) {
            if (bShow) {
                bt_right.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    bt_right.setText(text);
                }
            } else {
                bt_right.setVisibility(INVISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    bt_right.setText(text);
                }
            }
        }
    }

    /**
     * 显示或者隐藏右侧imageview
     *
     * @param bShow
     */
    public void showRightImage(boolean bShow) {
        // Hides with GONE, so the icon's space is released; iv_right must exist, because it is not
        // checked here.
        iv_right.setVisibility(bShow ? VISIBLE : GONE);
    }

    /**
     * 设置标题栏右图标
     *
     * @param resId
     */
    public void setRightImage(int resId) {
        // Makes the icon visible before setting the image, so setting an image also shows it.
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(resId);
    }

    /**
     * 显示或者隐藏右侧imageview
     *
     * @param bShow
     */
    public void showRightImage(boolean bShow, int resId) {
        if (iv_right != null) {
            if (bShow) {
                iv_right.setVisibility(VISIBLE);
                iv_right.setImageResource(resId);
            } else {
                iv_right.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取标题栏右图标
     *
     * @return
     */
    public ImageView getRightImage() {
        return iv_right;
    }

    /**
     * 设置返回按钮监听器
     *
     * @param onClickListener
     */
    public void setOnBackClick(OnClickListener onClickListener) {
        // The listener goes on the whole back area ll_back, so taps on its text count as well as
        // taps on the arrow.
        ll_back.setOnClickListener(onClickListener);
    }

    /**
     * 设置关闭按钮监听器
     *
     *
     * @param onClickListener
     */
    public void setOnLeftCloseClick(OnClickListener onClickListener) {
        iv_left_close.setOnClickListener(onClickListener);
    }

    /**
     * 设置右方按钮监听器
     *
     * @param onClickListener
     */
    public void setOnRightButtonClick(
            OnClickListener onClickListener) {
        bt_right.setOnClickListener(onClickListener);
    }

    /**
     * 设置右方图标监听器
     *
     * @param onClickListener
     */
    public void setOnRightImageClick(
            OnClickListener onClickListener) {
        iv_right.setOnClickListener(onClickListener);
    }
}
