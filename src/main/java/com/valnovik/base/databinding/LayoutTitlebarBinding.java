/*
 * Binds the layout_titlebar layout, exposing back and right controls, a title text and a bottom
 * line under a LinearLayout root. bind() looks up eight required child ids in a fixed order and
 * throws NullPointerException naming the first one missing; layoutTitlebar is not looked up but
 * taken as the root itself. ActNetNoBinding calls bind() on its included title bar, so a missing
 * child here also fails that binding.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;

public final class LayoutTitlebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomline;

  @NonNull
  public final Button btRight;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout layoutTitlebar;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  private LayoutTitlebarBinding(@NonNull LinearLayout rootView, @NonNull View bottomline,
      @NonNull Button btRight, @NonNull ImageView ivBack, @NonNull ImageView ivRight,
      @NonNull LinearLayout layoutTitlebar, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llRight, @NonNull TextView tvBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomline = bottomline;
    this.btRight = btRight;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.layoutTitlebar = layoutTitlebar;
    this.llBack = llBack;
    this.llRight = llRight;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater builds layout params from parent without attaching; the root is added
    // afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitlebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomline;
      // bottomline is kept as a plain View, so any widget class with this id is accepted without a
      // cast.
      View bottomline = rootView.findViewById(id);
      if (bottomline == null) {
        break missingId;
      }

      id = R.id.bt_right;
      Button btRight = (Button) rootView.findViewById(id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = (ImageView) rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // The root stands in as layoutTitlebar with no lookup, so this step cannot break out and
      // leaves id at R.id.iv_right; the next lookup overwrites it.
      LinearLayout layoutTitlebar = (LinearLayout) rootView;

      id = R.id.ll_back;
      LinearLayout llBack = (LinearLayout) rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayout llRight = (LinearLayout) rootView.findViewById(id);
      if (llRight == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = (TextView) rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // getRoot() and layoutTitlebar therefore return the same LinearLayout, and the cast throws
      // ClassCastException if the root is another type.
      return new LayoutTitlebarBinding((LinearLayout) rootView, bottomline, btRight, ivBack, ivRight,
          layoutTitlebar, llBack, llRight, tvBack, tvTitle);
    }
    // For example, a layout lacking tv_back reaches here with id = R.id.tv_back, and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
