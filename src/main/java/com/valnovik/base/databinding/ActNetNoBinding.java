/*
 * Binds the act_net_no layout to a LinearLayout root, a nested title bar binding and a refresh
 * button, throwing NullPointerException naming the first required id that cannot be found.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;

public final class ActNetNoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutTitlebarBinding llTopBarMain;

  @NonNull
  public final Button refresh;

  private ActNetNoBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutTitlebarBinding llTopBarMain, @NonNull Button refresh) {
    this.rootView = rootView;
    this.llTopBarMain = llTopBarMain;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActNetNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActNetNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_net_no, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActNetNoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_top_bar_main;
      View llTopBarMain = rootView.findViewById(id);
      if (llTopBarMain == null) {
        break missingId;
      }
      // The nested bind runs before the refresh lookup, so a title bar missing one of its own
      // children fails inside LayoutTitlebarBinding.bind with that child's id, even if refresh is
      // present.
      LayoutTitlebarBinding binding_llTopBarMain = LayoutTitlebarBinding.bind(llTopBarMain);

      id = R.id.refresh;
      Button refresh = (Button) rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      return new ActNetNoBinding((LinearLayout) rootView, binding_llTopBarMain, refresh);
    }
    // getResourceName yields the full "package:type/entry" form of the id that was being looked up
    // when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
