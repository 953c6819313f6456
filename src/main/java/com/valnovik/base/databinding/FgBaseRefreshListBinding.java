/*
 * Binds the fg_base_refresh_list layout: a top FrameLayout, a LoadingLayout, a RecyclerView and a
 * SmartRefreshLayout under a LinearLayout root. bind() finds these four views in that order, and
 * the first one absent stops the lookup and throws NullPointerException carrying its resource
 * name. inflate() routes every inflated root through bind(), so callers get either a full binding
 * or an exception.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valnovik.base.R;

import ezy.ui.layout.LoadingLayout;

public final class FgBaseRefreshListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTop;

  @NonNull
  public final LoadingLayout loading;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FgBaseRefreshListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flTop,
      @NonNull LoadingLayout loading, @NonNull RecyclerView recyclerview,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.flTop = flTop;
    this.loading = loading;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgBaseRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgBaseRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards only when attachToParent is true;
    // a null parent combined with true throws at addView.
    View root = inflater.inflate(R.layout.fg_base_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgBaseRefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_top;
      FrameLayout flTop = (FrameLayout) rootView.findViewById(id);
      if (flTop == null) {
        break missingId;
      }

      id = R.id.loading;
      // Each lookup casts to the expected widget type; a view with this id of another class throws
      // ClassCastException instead of being reported as missing.
      LoadingLayout loading = (LoadingLayout) rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FgBaseRefreshListBinding((LinearLayout) rootView, flTop, loading, recyclerview,
          refreshLayout);
    }
    // Only reached after a break; id then holds the id that was looked up last, e.g.
    // R.id.recyclerview if the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
