/*
 * Binds the act_base_title layout: it inflates the layout, finds five required child views by id
 * and wraps them in one object, two of them through nested bindings for the included loading and
 * no-data views. bind() walks the ids in a fixed order and stops at the first one missing,
 * throwing a NullPointerException with that id's resource name. inflate() always ends in bind(),
 * so a layout lacking any of these views fails when it is inflated rather than later.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;
import com.valnovik.base.view.titlebar.CommonTitleBar;

public final class ActBaseTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final CommonTitleBar titlebar;

  @NonNull
  public final LoadingDialogBinding viewLoading;

  @NonNull
  public final NoDataBinding viewNoData;

  private ActBaseTitleBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull FrameLayout layoutContent, @NonNull CommonTitleBar titlebar,
      @NonNull LoadingDialogBinding viewLoading, @NonNull NoDataBinding viewNoData) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.layoutContent = layoutContent;
    this.titlebar = titlebar;
    this.viewLoading = viewLoading;
    this.viewNoData = viewNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBaseTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBaseTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it without
    // adding the view; the add happens below only when asked, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.act_base_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBaseTitleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the constructor call with id still
    // holding the lookup that failed, e.g. a missing titlebar leaves id = R.id.titlebar for the
    // message.
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = (Button) rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = (FrameLayout) rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.titlebar;
      CommonTitleBar titlebar = (CommonTitleBar) rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = rootView.findViewById(id);
      if (viewLoading == null) {
        break missingId;
      }
      LoadingDialogBinding binding_viewLoading = LoadingDialogBinding.bind(viewLoading);

      id = R.id.view_no_data;
      View viewNoData = rootView.findViewById(id);
      if (viewNoData == null) {
        break missingId;
      }
      NoDataBinding binding_viewNoData = NoDataBinding.bind(viewNoData);

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActBaseTitleBinding((LinearLayout) rootView, btnAdd, layoutContent, titlebar,
          binding_viewLoading, binding_viewNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
