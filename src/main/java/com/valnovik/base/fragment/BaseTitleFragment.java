/*
 * Wraps a fragment's own layout under a styled CommonTitleBar. inflateLayout inflates the title
 * frame, styles the bar, inflates getViewId into its content FrameLayout and wires the back
 * button, which by default finishes the host activity.
 */
package com.valnovik.base.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnovik.base.R;
import com.valnovik.base.view.titlebar.CommonTitleBar;

/**
 * 包含TitleBar的基类
 */
abstract public class BaseTitleFragment extends BaseFragment {

    private CommonTitleBar titleBarFragment;

    public CommonTitleBar getTitleBarOfFragment() {
        return titleBarFragment;
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater) {
        View title_view = inflater.inflate(R.layout.fragment_base_title, null);
        titleBarFragment = (CommonTitleBar) title_view.findViewById(R.id.titlebar_fragment);
        initTitleBar();
        FrameLayout layoutView = (FrameLayout) title_view.findViewById(R.id.content_fragmnet);
        // With a non-null root, this attaches the subclass layout as a child of the content frame.
        inflater.inflate(getViewId(), layoutView);
        setOnBackClick();
        return title_view;
    }

    private void initTitleBar() {
        titleBarFragment.setTitleBarBackground(R.color.white);
        titleBarFragment.setBackImage(R.drawable.back_black);
        titleBarFragment.getTitleTv().setTextColor(Color.parseColor("#191A1A"));
        titleBarFragment.getRightButton().setTextColor(Color.parseColor("#191A1A"));
    }

    /**
     * Subclasses can override this method or onBackClick to change what the back button does.
     */
    protected void setOnBackClick() {
        titleBarFragment.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    protected void onBackClick() {
        // getActivity is null when the fragment is not attached, and in that case nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
