/*
 * Title bar built on BaseView. Its layout supplies a back area with an icon and optional text, a
 * title, a right-hand button and a right-hand image. initView looks these views up once, and the
 * public methods then set their visibility, text, images and click listeners. The bar-level, title
 * and back-image setters do nothing when their view was not found.
 */
package com.valnovik.base.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovik.base.R;
import com.valnovik.base.view.BaseView;

/**
 * Title:CommonTitleBar<br>
 */
public class CommonTitleBar extends BaseView {
    private View LayoutTitleBar;
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_title;
    private Button bt_right;
    private ImageView iv_right;

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewId() {
        return R.layout.layout_titlebar;
    }

    @Override
    protected void initView() {
        // The cast needs layout_titlebar to be a LinearLayout, or a ClassCastException is thrown.
        // The field is typed as a plain View.
        LayoutTitleBar = (LinearLayout) findViewById(R.id.layout_titlebar);
        ll_back = findViewById(R.id.ll_back);
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);

        tv_title = findViewById(R.id.tv_title);

        bt_right = findViewById(R.id.bt_right);
        iv_right = findViewById(R.id.iv_right);
    }

    @Override
    protected void initData() {
    }

    public void hideTitleBar(){
        // These checks make hide, show and background calls do nothing when the layout lacks this
        // id. GONE also frees the bar's space.
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setVisibility(GONE);
        }
    }

    public void showTitleBar(){
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setVisibility(VISIBLE);
        }
    }

    public void setTitleBarBackground(int id){
        if (LayoutTitleBar != null) {
            LayoutTitleBar.setBackgroundResource(id);
        }
    }

    public void setTitle(String title) {
        if (null == tv_title) {
            return;
        }
        tv_title.setText(title);
    }

    /**
     * The int is passed to TextView.setText(int), so it must be a string resource id and not plain
     * text.
     */
    public void setTitle(int title) {
        if (null == tv_title) {
            return;
        }
        tv_title.setText(title);
    }

    public void setTitleColor(int color){
        if (null == tv_title) {
            return;
        }
        tv_title.setTextColor(color);
    }

    public TextView getTitleTv() {
        return tv_title;
    }

    public void setBackImage(int resId) {
        // This always shows the icon as well as setting it.
        showBackImage(true,resId);
    }

    public void showBackImage(boolean show, int resId) {
        if (iv_back != null) {
            if(show){
                iv_back.setVisibility(View.VISIBLE);
                iv_back.setImageResource(resId);
            }else {
                // INVISIBLE keeps the icon's space in the row, while GONE for the whole bar
                // removes its space.
                iv_back.setVisibility(INVISIBLE);
            }
        }
    }

    public ImageView getBackImage() {
        return iv_back;
    }


    public View getBackView() {
        return ll_back;
    }

    /**
     * 显示返回按钮
     * @param show
     */
    public void showBackView(boolean show) {
        // Passing null text leaves tv_back as it was.
        showBackView(show, null);
    }

    public void showBackView(boolean show, int resId) {
        // The resource id is turned into its string first. An unknown id throws
        // Resources.NotFoundException.
        showBackView(show, getContext().getResources().getString(resId));
    }

    public void showBackView(boolean show, String text) {
        // When shown, the back area and icon become visible. tv_back is made visible and updated
        // only for non-empty text, so null or "" keeps its earlier state. Hiding only makes
        // ll_back invisible.
        if (iv_back != null) {
            if(show){
                ll_back.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    tv_back.setVisibility(View.VISIBLE);
                    tv_back.setText(text);
                }
            }else {
                ll_back.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 获取右侧按钮
     */
    public Button getRightButton() {
        return bt_right;
    }

    public void showRightButton(boolean show) {
        showRightButton(show, null);
    }

    public void showRightButton(boolean show, int resId) {
        showRightButton(show, getContext().getResources().getString(resId));
    }

    /**
     * Non-empty text is applied in both branches. For example, showRightButton(false, "Save")
     * hides the button yet still sets its label to "Save".
     */
    public void showRightButton(boolean show, String text) {
        if (bt_right != null) {
            if(show){
                bt_right.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    bt_right.setText(text);
                }
            }else {
                bt_right.setVisibility(INVISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    bt_right.setText(text);
                }
            }
        }
    }

    public void showRightImage(boolean show){
        // This has no null check, unlike the two-argument overload. GONE removes the image's
        // space.
        iv_right.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    public void setRightImage(int resId){
        // Setting an image always makes it visible.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(resId);
    }
    /**
     * 显示右侧图片
     */
    public void showRightImage(boolean show, int resId) {
        if (iv_right != null) {
            if(show){
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(resId);
            }else {
                iv_right.setVisibility(View.GONE);
            }
        }
    }
    public ImageView getRightImage() {
        return iv_right;
    }


    public void setOnBackClick(OnClickListener onClick) {
        // The listener goes on the whole back container, so taps anywhere in it, icon or text,
        // trigger it.
        ll_back.setOnClickListener(onClick);
    }

    public void setOnRightButtonClick(OnClickListener onClick) {
        bt_right.setOnClickListener(onClick);
    }

    public void setOnRightImageClick(OnClickListener onClick) {
        iv_right.setOnClickListener(onClick);
    }
}
