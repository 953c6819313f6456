/*
 * View-binding holder for the title bar layout. inflate builds the layout, and bind looks up each
 * required child by id and packs them into final fields. getRoot returns the top LinearLayout. A
 * binding is only created when every child is found; otherwise bind throws an exception naming the
 * first missing id.
 */
package com.valnovik.common.view.databinding;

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

import com.valnovik.common.view.R;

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
    // Inflates with no parent container and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so bind sees the same tree either way. Attaching is done
    // afterwards by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitlebarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id set to the view that was missing and
    // the message below can name it.
    missingId: {
      id = R.id.bottomline;
      View bottomline = rootView.findViewById(id);
      if (bottomline == null) {
        break missingId;
      }

      id = R.id.bt_right;
      Button btRight = rootView.findViewById(id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // The root itself serves as layoutTitlebar. A root that is not a LinearLayout fails this
      // cast with ClassCastException instead of the missing-id error.
      LinearLayout layoutTitlebar = (LinearLayout) rootView;

      id = R.id.ll_back;
      LinearLayout llBack = rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayout llRight = rootView.findViewById(id);
      if (llRight == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // findViewById searches the root's whole subtree, so how deeply these children are nested
      // does not matter.
      return new LayoutTitlebarBinding((LinearLayout) rootView, bottomline, btRight, ivBack,
          ivRight, layoutTitlebar, llBack, llRight, tvBack, tvTitle);
    }
    // Converts the numeric id into its full resource name, in the form package:id/name, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
