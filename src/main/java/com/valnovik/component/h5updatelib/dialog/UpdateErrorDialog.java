/*
 * Builds and immediately shows a retry prompt for a failed update. The constructor stores the
 * context, the update info and the message, then calls init, which creates the dialog, binds its
 * views and shows it. The retry and cancel views are public fields with no click listeners set
 * here, so the caller attaches clicks after construction and can close the dialog through
 * getDialog.
 */
package com.valnovik.component.h5updatelib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnovik.component.h5updatelib.R;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;

public class UpdateErrorDialog {

    private Dialog dialog;
    private Context mContext;
    private UpdateInfo mUpdateInfo;
    private String message;

    public  TextView    tvCancel;
    public  TextView    tvRetry;
    public  View        vCancelRightLine;
    private TextView    tvMessage;

    public UpdateErrorDialog(Context context, UpdateInfo updateInfo, String message) {
        this.mContext = context;
        this.mUpdateInfo = updateInfo;
        this.message = message;
        init();
    }

    public void init() {
        initDialog();
        initView();
        dialog.show();
    }

    private void initView() {
        tvRetry = (TextView) dialog.findViewById(R.id.tv_retry);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvMessage = (TextView) dialog.findViewById(R.id.tv_description);
        vCancelRightLine = dialog.findViewById(R.id.view_cancel_right_line);
        // The mandatory flag is unboxed here, so the resource record and its mandatory value must
        // be non-null. When it is true, the cancel button and its divider are hidden.
        tvCancel.setVisibility(mUpdateInfo.getBody().getResourceVersionInfo().getMandatory() ? View.GONE : View.VISIBLE);
        vCancelRightLine.setVisibility(mUpdateInfo.getBody().getResourceVersionInfo().getMandatory() ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.layout_update_fail_dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    public Dialog getDialog() {
        return dialog;
    }

}
