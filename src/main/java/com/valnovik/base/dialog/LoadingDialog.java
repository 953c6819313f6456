/*
 * Dialog fragment showing the dialog_loading layout that neither back presses nor outside touches
 * can dismiss.
 */
package com.valnovik.base.dialog;

import com.valnovik.base.R;

public class LoadingDialog extends BaseDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initView() {
        setCanCancel(false);
        setCanTouchOutSide(false);
    }

}
