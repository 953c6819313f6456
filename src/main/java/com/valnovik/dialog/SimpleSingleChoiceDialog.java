/*
 * Wraps an AlertDialog single-choice list. A choice is reported as its index to an optional
 * listener, and the dialog then closes. The title, items, preselected index and cancelable flag
 * are read only when showDialog builds the dialog, so set them beforehand.
 */
package com.valnovik.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class SimpleSingleChoiceDialog {

    private String title = "请选择";
    private String[] datas;
    /**
     * This is the index of the item shown selected on open, and 0 means the first item. The tap
     * handler never updates it, so each showDialog call preselects the same index again.
     */
    private int checkedItem = 0;
    private boolean cancelable = true;
    private Context mContext;
    public OnItemClickListener onItemClickListener;

    AlertDialog dialog;

    public SimpleSingleChoiceDialog(Context mContext) {
        this.mContext = mContext;
    }

    public SimpleSingleChoiceDialog(Context mContext, String title, String[] datas) {
        this.mContext = mContext;
        this.title = title;
        this.datas = datas;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
    }

    public void setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public AlertDialog showDialog() {
        // Each call creates a new AlertDialog and keeps it in the dialog field.
        dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(datas, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional, and the dialog closes even when no listener is
                        // set. No confirm button exists, so a single tap both picks and closes.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(dialog, which);
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(cancelable)
                .show();

        return dialog;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DialogInterface dialog, int which);
    }

}
