/*
 * Full-screen image dialog fragment: the caller sets a drawable id before showing it, and a tap on
 * the image closes it. onCreateDialog restores that id after recreation, builds the view, and
 * returns a centred dialog from the base class. onSaveInstanceState stores the id under the same
 * key.
 */
package com.valnovik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnovik.dialog.base.BaseDialogFragment;

/**
 * 全屏图片弹窗
 */
public class FullImageDialog extends BaseDialogFragment {

    private View view;
    private ImageView iv_full;
    private int resid = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment loses the value from setImageResid, so it is read back here. A
        // missing key keeps the current value.
        if (savedInstanceState != null) {
            resid = savedInstanceState.getInt("resid", resid);
        }
        view = addView(R.layout.full_image_view);
        initView();
        return super.createCenterDialog(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resid", resid);
    }

    private void initView() {

        // These run before createCenterDialog reads width and height, and -1 makes both
        // MATCH_PARENT.
        setHeight(-1);
        setWidth(-1);
        iv_full = (ImageView) view.findViewById(R.id.iv_full);

        iv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setImage();

    }

    public void setImageResid(int resid) {
        this.resid = resid;

    }

    private void setImage() {
        // Zero means no image was set. Because this runs only from initView, calling setImageResid
        // after the dialog is built does not change the shown image.
        if (iv_full != null && resid != 0) {
            iv_full.setBackgroundResource(resid);
        }
    }
}
