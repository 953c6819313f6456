/*
 * Base activity that wraps each subclass's content in a shared layout with a title bar, a
 * full-screen loading view, a no-data view and an add button. onCreate first builds that layout,
 * then calls setView and setData, which subclasses fill in. The setContentView overrides place
 * content inside the inner frame instead of replacing the window. They then run the addAnnotation
 * hook and onContentChanged. Clicks on the title bar and the add button go to overridable methods,
 * and back finishes by default.
 */
package com.valnovik.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valnovik.base.R;
import com.valnovik.base.view.titlebar.CommonTitleBar;

public abstract class BaseTitleActivity extends BaseActivity {

    private FrameLayout mContentLayout;
    private Fragment orginFragment;

    protected CommonTitleBar TitleBar;
    private RelativeLayout view_loading;
    private LinearLayout view_no_data;
    private TextView tv_no_data;
    private Button addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run first: setView normally calls setContentView, which needs
        // mContentLayout to be set already.
        setupViews();
        setView();
        setData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Old content is cleared, so each call replaces the frame's children and does not stack
        // them.
        mContentLayout.removeAllViews();
        View.inflate(this, layoutResID, mContentLayout);
        addAnnotation();
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        addAnnotation();
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
        addAnnotation();
        onContentChanged();
    }

    public void setContentFragment(Fragment fragment) {
        mContentLayout.removeAllViews();
        // Only this method records the fragment; addContentFragment leaves getOrginFragment
        // unchanged.
        this.orginFragment = fragment;
        replaceFragment(R.id.layout_content, fragment);
        onContentChanged();
    }

    public Fragment getOrginFragment() {
        return this.orginFragment;
    }

    public void addContentFragment(Fragment fragment) {
        mContentLayout.removeAllViews();
        addFragment(R.id.layout_content, fragment);
        onContentChanged();
    }

    public void setBackgroundColor(int color) {
        mContentLayout.setBackgroundColor(color);
    }

    public void showLoadingFull(boolean isShow) {
        if (view_loading != null) {
            view_loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void showNoData(boolean isShow) {
        showNoData(isShow, "");
    }

    protected void showNoData(boolean isShow, String strShowMessage) {
        if (view_no_data != null) {
            view_no_data.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // An empty or null message keeps whatever text was shown before, and only visibility
            // changes.
            if (!TextUtils.isEmpty(strShowMessage)) {
                tv_no_data.setText(strShowMessage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void hideTitleBar() {
        if (TitleBar != null) {
            TitleBar.setVisibility(View.GONE);
        }
    }

    protected void showTitleBar() {
        if (TitleBar != null) {
            TitleBar.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitleBarBackground(int color) {
        if (TitleBar != null) {
            TitleBar.setTitleBarBackground(color);
        }
    }

    protected void showBackView(boolean show) {
        // A null string is passed on to the title bar for the default back view.
        showBackView(show, null);
    }

    protected void showBackView(boolean show, int textId) {
        showBackView(show, context.getString(textId));
    }

    protected void showBackView(boolean show, String str) {
        // Unlike hideTitleBar and showTitleBar, these title bar calls do not check for null, so
        // they need setupViews to have run.
        TitleBar.showBackView(show, str);
    }

    protected void showBackImage(boolean show, int resId) {
        TitleBar.showBackImage(show, resId);
    }

    protected Button getRightButton() {
        return TitleBar.getRightButton();
    }

    protected void showRightButton(boolean show, int resId) {
        showRightButton(show, context.getString(resId));
    }

    protected void showRightButton(boolean show, String str) {
        TitleBar.showRightButton(show, str);
    }

    protected void showRightImage(boolean show, int resId) {
        TitleBar.showRightImage(show, resId);
    }

    protected ImageView getRightImage() {
        return TitleBar.getRightImage();
    }

    @Override
    public void setTitle(int id) {
        TitleBar.setTitle(id);
    }

    public void setTitle(String str) {
        TitleBar.setTitle(str);
    }

    @Override
    public void setTitleColor(int id) {
        TitleBar.setTitleColor(id);
    }

    protected TextView getTitleTv() {
        return TitleBar.getTitleTv();
    }

    private void setupViews() {
        // Calls the superclass directly because this class's own setContentView would clear
        // mContentLayout, which is not set yet.
        super.setContentView(R.layout.act_base_title);
        TitleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        view_loading = findViewById(R.id.view_loading);
        view_no_data = findViewById(R.id.view_no_data);
        tv_no_data = findViewById(R.id.tv_no_data);
        addBtn = findViewById(R.id.btn_add);

        TitleBar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back handler is given the title bar's back view, not the clicked view.
                onBackClick(TitleBar.getBackView());
            }
        });

        TitleBar.setOnRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick(v);
            }
        });

        TitleBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightImageClick(v);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddBtnClick(v);
            }
        });
    }

    protected void showAddBtn(boolean show, String title, int imgResId) {
        // Text and background are set even when hiding, so they are already in place for the next
        // show.
        addBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        addBtn.setText(title);
        addBtn.setBackgroundResource(imgResId);
    }

    protected void onBackClick(View v) {
        finish();
    }

    protected abstract void setView();

    protected void setData() {

    }

    protected void addAnnotation() {
    }

    protected void onRightButtonClick(View v) {

    }

    protected void onRightImageClick(View v) {

    }

    protected void onAddBtnClick(View v) {

    }
}
