/*
 * View binding for the notice layout. It exposes an image and a TextSwitcher found under a
 * LinearLayout root, and bind fails with the resource name of the first required child it cannot
 * find.
 */
package com.valnovik.common.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.common.view.R;

public final class ViewNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgNotice;

  @NonNull
  public final TextSwitcher tsNotice;

  private ViewNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgNotice,
      @NonNull TextSwitcher tsNotice) {
    this.rootView = rootView;
    this.imgNotice = imgNotice;
    this.tsNotice = tsNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false. Attaching happens through addView only when requested, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.view_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, img_notice first, so when both children are absent the message
    // names img_notice.
    missingId: {
      id = R.id.img_notice;
      ImageView imgNotice = rootView.findViewById(id);
      if (imgNotice == null) {
        break missingId;
      }

      id = R.id.ts_notice;
      TextSwitcher tsNotice = rootView.findViewById(id);
      if (tsNotice == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a LinearLayout throws ClassCastException here, after
      // both children were found.
      return new ViewNoticeBinding((LinearLayout) rootView, imgNotice, tsNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
