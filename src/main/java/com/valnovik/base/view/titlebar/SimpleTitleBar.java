/*
 * Minimal title bar on BaseView with a title and a right-hand image. initView wires the image's
 * click once to forward to whichever OnTitleBarListener is set at click time. So setListener may
 * be called later or replaced, and with no listener the clicks are ignored.
 */
package com.valnovik.base.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovik.base.R;
import com.valnovik.base.view.BaseView;

/**
 * Title:SimpleTitleBar<br>
 */
public class SimpleTitleBar extends BaseView {
    private TextView tv_title;
    private ImageView iv_right;
    private OnTitleBarListener listener;

    public SimpleTitleBar(Context context) {
        super(context);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTitleTv() {
        return tv_title;
    }

    public ImageView getRightImage() {
        return iv_right;
    }

    @Override
    public int getViewId() {
        return R.layout.titlebar_simple;
    }

    @Override
    protected void initView() {
        // titlebar_simple must contain tv_title and iv_right, because these and the setters below
        // use them without null checks.
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.clickRightImage(v);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitle(int title) {
        // The int is used as a string resource id through TextView.setText(int).
        tv_title.setText(title);
    }

    public void showRightImage(boolean show){
        // GONE removes the image's space rather than just hiding it.
        iv_right.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    public void setRightImage(int resId){
        // Setting an image always makes it visible.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(resId);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked right-image view.
     */
    public interface OnTitleBarListener{
        void clickRightImage(View view);
    }
}
