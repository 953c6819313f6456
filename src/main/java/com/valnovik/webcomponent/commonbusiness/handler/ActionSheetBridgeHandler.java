/*
 * Shows a bottom-sheet menu requested by H5 and reports which entry the user tapped. handle parses
 * the JSON into ActionSheetBean, checks it, fills in defaults and passes plain values to
 * showActionSheetDialog. showActionSheetDialog builds the dialog, picks a list or a five-column
 * grid, and uses ActionSheetAdapter to render the entries. Every request shares the single
 * bottomSheetDialog field, so a new request replaces whatever sheet is on screen. The callback
 * receives the tapped position on selection, while tapping cancel only dismisses the sheet.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.R;
import com.valnovik.webcomponent.commonbusiness.bean.ActionSheetBean;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹框菜单
 */
public class ActionSheetBridgeHandler extends LifecycleBridgeHandler {

    /**
     * These are values of the action field: "grid" selects the grid layout, and any other
     * non-empty value falls back to the vertical list layout.
     */
    private static final String ACTION_LIST = "list";
    private static final String ACTION_GRID = "grid";
    /**
     * Holds the most recently shown sheet so that a later request, the cancel button or a row
     * click can dismiss it.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void handle(Context context, String data, CallBackFunction callBackFunction) {
        ActionSheetBean bean = GsonUtils.fromJson(data, ActionSheetBean.class);
        // A null bean is answered with a fail response before any UI work is done.
        if (bean == null) {
            callBackFunction.onCallBack(BridgeResponse.fail("param is Null"));
            return;
        }
        try {
            // action is required, while title and cancel are optional and receive defaults just
            // below.
            if (TextUtils.isEmpty(bean.action)) {
                callBackFunction.onCallBack(BridgeResponse.fail("action is Null"));
                return;
            }
            String action = bean.action;
            // An empty title is hidden later rather than shown as a blank row, and cancel falls
            // back to the 取消 label.
            String title = !TextUtils.isEmpty(bean.title) ? bean.title : "";
            String cancel = !TextUtils.isEmpty(bean.cancel) ? bean.cancel : "取消";
            // Copying into a fresh list turns a missing list into an empty one, so the adapter is
            // never given null and the sheet then shows only the title and cancel.
            List<ActionSheetBean.ListBean> list = new ArrayList<>();
            if (bean.list != null) {
                list.addAll(bean.list);
            }
            showActionSheetDialog(context, action, title, cancel, list, callBackFunction);

        } catch (Exception e) {
            e.printStackTrace();
            // Runtime failures while building the dialog are reported as error, which keeps them
            // distinct from the fail responses for bad input.
            callBackFunction.onCallBack(BridgeResponse.error(e.getMessage()));
        }
    }


    private void showActionSheetDialog(Context context, String action, String title, String cancel, List<ActionSheetBean.ListBean> list, CallBackFunction callBackFunction) {
        // A still-visible sheet is dismissed before the field is overwritten, so only one sheet
        // stays on screen; otherwise the old dialog would remain open with no reference left to
        // close it.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_layout);
        TextView titleTv = bottomSheetDialog.findViewById(R.id.bottom_sheet_title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        TextView cancelTv = bottomSheetDialog.findViewById(R.id.bottom_sheet_cancel);
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling back, so H5 gets no response for a
                // cancelled menu.
                bottomSheetDialog.dismiss();
            }
        });

        RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.bottom_sheet_recycler);
        int layoutRes;
        // Grid mode lays out item_grid_layout in five columns, so seven entries fill one row of
        // five and a second row of two.
        if (TextUtils.equals(action, ACTION_GRID)) {
            layoutRes = R.layout.item_grid_layout;
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        } else {
            layoutRes = R.layout.item_list_layout;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // The adapter receives the same action string so that convert binds the views that exist
        // in the chosen item layout.
        ActionSheetAdapter adapter = new ActionSheetAdapter(context, layoutRes, action, list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The response carries the zero-based adapter position, which matches the index in
                // the list H5 sent because the list was copied in order.
                callBackFunction.onCallBack(BridgeResponse.success(position));
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled, so they produce no callback.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        bottomSheetDialog.show();
    }

    /**
     * Binds each ListBean to a row, using the action string to decide which views the inflated
     * layout contains.
     */
    private static class ActionSheetAdapter extends CommonAdapter<ActionSheetBean.ListBean> {

        private String action;

        public ActionSheetAdapter(Context context, int layoutRes, String action, List<ActionSheetBean.ListBean> list) {
            super(context, layoutRes, list);
            this.action = action;
        }

        @Override
        protected void convert(ViewHolder holder, ActionSheetBean.ListBean data, int position) {
            // List rows carry only a name, while grid cells also load iconUrl into the image with
            // Glide; any other action binds nothing.
            if (TextUtils.equals(action, ACTION_LIST)) {
                TextView nameTv = holder.getView(R.id.tv_name);
                nameTv.setText(data.name);
            } else if (TextUtils.equals(action, ACTION_GRID)) {
                ImageView icon = holder.getView(R.id.iv_icon);
                Glide.with(mContext).load(data.iconUrl).into(icon);
                TextView name = holder.getView(R.id.tv_name);
                name.setText(data.name);
            }
        }
    }
}
