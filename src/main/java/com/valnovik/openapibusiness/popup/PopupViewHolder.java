/*
 * Looks up the title text, image and confirm button of the popup layout by id once, so PopupView
 * can bind config data and click listeners to them.
 */
package com.valnovik.openapibusiness.popup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovik.openapibusiness.R;

public class PopupViewHolder {
    public TextView tvTitle;
    public ImageView ivBirthDayImage;
    public Button btSure;

    public PopupViewHolder(View view){
        tvTitle = view.findViewById(R.id.popup_birthday_tv_title);
        ivBirthDayImage = view.findViewById(R.id.popup_birthday_image);
        btSure = view.findViewById(R.id.popup_birthday_btn_sure);
    }
}
