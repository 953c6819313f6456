/*
 * View binding for the simple title bar. bind finds the right icon and the title text under a
 * RelativeLayout root, which also serves as layoutTitlebar, and throws an exception naming the
 * first id it cannot find.
 */
package com.valnovik.common.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.common.view.R;

public final class TitlebarSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final RelativeLayout layoutTitlebar;

  @NonNull
  public final TextView tvTitle;

  private TitlebarSimpleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRight,
      @NonNull RelativeLayout layoutTitlebar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivRight = ivRight;
    this.layoutTitlebar = layoutTitlebar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitlebarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitlebarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards with addView. A null parent with attachToParent
    // true throws at that call.
    View root = inflater.inflate(R.layout.titlebar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitlebarSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor, and id still holds the id of the failed
    // lookup for the error below.
    missingId: {
      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // Same object as rootView. A root of any other type fails here with ClassCastException.
      RelativeLayout layoutTitlebar = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new TitlebarSimpleBinding((RelativeLayout) rootView, ivRight, layoutTitlebar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
