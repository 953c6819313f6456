/*
 * Builds and shows a centered popup for one PopupConfigBean. The constructor inflates the popup
 * layout only for the five known popup types and binds the title, image and button. It then wraps
 * the view in a second, inner PopupWindow, which is the one actually shown. An unknown type leaves
 * no window, so showPopup just reports completion. While the popup is up, the host activity window
 * is dimmed to 0.7 alpha and restored on dismissal. The context must be an Activity, because
 * showing and dimming cast it.
 */
package com.valnovik.openapibusiness.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.valnovik.openapibusiness.R;
import com.valnovik.openapibusiness.bean.PopupConfigBean;
import com.valnovik.openapibusiness.listener.IPopupViewListener;

public class PopupView extends PopupWindow implements View.OnClickListener {

    private String TAG = PopupView.class.getSimpleName();
    private Context context;
    private PopupWindow popupView;
    private View contentView;

    private PopupConfigBean popupConfigBean;

    private String popupType;

    private IPopupViewListener iPopupViewListener;

    public PopupView(Context context, PopupConfigBean popupConfigBean, IPopupViewListener listener) {
        super(context);
        this.context = context;
        this.popupConfigBean = popupConfigBean;
        // popupType must be non-null, since initView calls equals on it.
        this.popupType = popupConfigBean.popupType;
        this.iPopupViewListener = listener;
        initView();
    }

    private PopupView(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every known type inflates the same layout; any other code leaves contentView null.
        if(popupType.equals(PopupType.POPUP_BIRTHDAT)){
            contentView =  inflater.inflate(R.layout.popup_layout, null);
            setPopupViewHolder();
        }else if(popupType.equals(PopupType.POPUP_FESTIVAL)){
            contentView =  inflater.inflate(R.layout.popup_layout, null);
            setPopupViewHolder();
        }else if(popupType.equals(PopupType.POPUP_ACTIVITY)){
            contentView =  inflater.inflate(R.layout.popup_layout, null);
            setPopupViewHolder();
        }else if(popupType.equals(PopupType.POPUP_NOTICE)){
            contentView =  inflater.inflate(R.layout.popup_layout, null);
            setPopupViewHolder();
        }else if(popupType.equals(PopupType.POPUP_INDUCTION)){
            contentView =  inflater.inflate(R.layout.popup_layout, null);
            setPopupViewHolder();
        }

        // With no layout, popupView stays null and showPopup falls back to onCompleted.
        if (contentView == null){
            return;
        }
        setPopupView();
    }

    private void setPopupViewHolder(){
        PopupViewHolder popupViewHolder = new PopupViewHolder(contentView);
        popupViewHolder.tvTitle.setText(popupConfigBean.title);
        Glide.with(context)
                .load(popupConfigBean.imageUrl)
                .into(popupViewHolder.ivBirthDayImage);
        // The image opens the link and the button closes the popup; onClick tells them apart by
        // view id.
        popupViewHolder.ivBirthDayImage.setOnClickListener(this);
        popupViewHolder.btSure.setOnClickListener(this);
    }

    private void setPopupView(){
        // The inner window sizes itself to its content.
        popupView = new PopupView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white))); // 背景色

        // Outside taps do not dismiss it.
        popupView.setFocusable(false);
        popupView.setOutsideTouchable(false);
        popupView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity of the activity window however the popup closes.
                setWindowParam(1.0f);
            }
        });
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popup_birthday_btn_sure) {
            finishPopup();
        } else if (id == R.id.popup_birthday_image) {
            goLinkUrl();
        }
    }

    private void goLinkUrl(){
        String linkType  = popupConfigBean.linkType;
        // The link is forwarded only when it is non-null, non-empty and linkType is not "0".
        Object linkUrl = popupConfigBean.linkUrl;
        if(linkUrl == null ){
            return;
        }

        if( TextUtils.isEmpty(linkUrl.toString()) ){
            return;
        }
        // linkType must be non-null once a URL is present; "0" means the image has no target.
        if(linkType.equals(PopupType.LINK_TYPE_NONE)){
            return;
        }else {
            iPopupViewListener.goLink(linkUrl.toString(),linkType);
        }
    }

    public void showPopup(){
        // No window was built, so the caller is told the popup is done at once and nothing is
        // shown.
        if(popupView == null){
            iPopupViewListener.onCompleted();
            return;
        }
        // Centered over the activity's decor view, then the window behind is dimmed to 0.7 alpha.
        popupView.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setWindowParam(0.7f);
    }

    public boolean isShow(){
        if( popupView  == null ){
            return false;
        }
        return popupView.isShowing();
    }

    private void finishPopup(){
        // onCompleted fires only when a window exists and only after dismissal. Dismissal also
        // restores the alpha through the dismiss listener.
        if( popupView != null ){
            popupView.dismiss();
            iPopupViewListener.onCompleted();
        }
    }

    private void setWindowParam(float alpha){
        // Setting alpha on the activity window's attributes fades everything behind the popup;
        // 1.0f is fully opaque.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
