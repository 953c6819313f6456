/*
 * Wraps an AlertDialog multi-choice list. Its item states live in one boolean array, indexed like
 * datas. The constructor with data, or setDatas, allocates that array all false. Each tap writes
 * its state into the array, and OK passes that same array to the optional listener. Call
 * setCheckedItem after setDatas, because setDatas replaces the array with a fresh all-false one.
 */
package com.valnovik.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * 多选对话框
 */

public class SimpleMultChoiceDialog {

    private String title = "请选择";
    private String[] datas;
    private boolean[] checkedItem;
    private Context mContext;
    private boolean cancelable = true;

    public OnMultiCheckedListener onMultiCheckedListener;
    AlertDialog dialog;

    public SimpleMultChoiceDialog(Context mContext) {
        this.mContext = mContext;
    }

    public SimpleMultChoiceDialog(Context mContext, String title, String[] datas) {
        this.mContext = mContext;
        this.title = title;
        this.datas = datas;
        initCheckedItem();
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
        initCheckedItem();
    }

    public void initCheckedItem() {
        // Needs datas set first: a null datas throws a NullPointerException here. An empty datas
        // gives an empty array.
        checkedItem = new boolean[datas.length];
        for (int i = 0; i < datas.length; i++) {
            checkedItem[i] = false;
        }
    }

    /**
     * The array replaces the current one, and each tap writes checkedItem[which] into it. Its
     * length must therefore cover every item index.
     */
    public void setCheckedItem(boolean[] checkedItem) {
        this.checkedItem = checkedItem;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Each call builds a new AlertDialog and stores it in the dialog field. The checked array
     * carries over, so a reopened list shows the earlier choices.
     */
    public AlertDialog showDialog() {

        dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMultiChoiceItems(datas, checkedItem, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        Log.d("wopu", which + " " + isChecked);

                        // This writes into the same array the listener later receives. For
                        // example, ticking item 2 sets checkedItem[2] = true at once, before OK is
                        // pressed.
                        checkedItem[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("wopu", which + "确定 ");

                        // The listener is optional, and AlertDialog closes the dialog after any
                        // button click.
                        if (onMultiCheckedListener != null) {
                            onMultiCheckedListener.onPositiveClick(dialog, checkedItem);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(cancelable)
                .show();

        return dialog;
    }


    public void setOnMultiCheckedListener(OnMultiCheckedListener onMultiCheckedListener) {
        this.onMultiCheckedListener = onMultiCheckedListener;
    }

    public interface OnMultiCheckedListener {
        void onPositiveClick(DialogInterface dialog, boolean[] checkedItems);
    }

}
