/*
 * Binds the common_lv_view layout: a list view, a tag text, and the included loading and no-data
 * views wrapped in their own bindings. bind() looks them up in a fixed order and throws
 * NullPointerException naming the first missing id. Nested bindings are created as soon as their
 * root view is found, so a fault inside one surfaces before the later lookups run.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;
import com.valnovik.common.view.ListViewForScrollView;

public final class CommonLvViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingDialogBinding layoutLoading;

  @NonNull
  public final ListViewForScrollView lv;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final NoDataBinding viewNoData;

  private CommonLvViewBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingDialogBinding layoutLoading, @NonNull ListViewForScrollView lv,
      @NonNull TextView tvTag, @NonNull NoDataBinding viewNoData) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.lv = lv;
    this.tvTag = tvTag;
    this.viewNoData = viewNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLvViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLvViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.common_lv_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLvViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_loading;
      View layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }
      LoadingDialogBinding binding_layoutLoading = LoadingDialogBinding.bind(layoutLoading);

      id = R.id.lv;
      // findViewById searches the root and all its descendants, so the list can sit at any depth;
      // the cast throws ClassCastException if the view under R.id.lv is another type.
      ListViewForScrollView lv = (ListViewForScrollView) rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = (TextView) rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.view_no_data;
      View viewNoData = rootView.findViewById(id);
      if (viewNoData == null) {
        break missingId;
      }
      NoDataBinding binding_viewNoData = NoDataBinding.bind(viewNoData);

      return new CommonLvViewBinding((LinearLayout) rootView, binding_layoutLoading, lv, tvTag,
          binding_viewNoData);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
