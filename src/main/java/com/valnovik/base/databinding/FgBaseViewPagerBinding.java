/*
 * Binds the fg_base_view_pager layout, exposing a sliding tab strip and a ViewPager under a
 * LinearLayout root. bind() requires both ids, checking the tab layout first, and throws
 * NullPointerException naming the first one that cannot be found.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.valnovik.base.R;

public final class FgBaseViewPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlidingTabLayout slidingtablayout;

  @NonNull
  public final ViewPager viewpager;

  private FgBaseViewPagerBinding(@NonNull LinearLayout rootView,
      @NonNull SlidingTabLayout slidingtablayout, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.slidingtablayout = slidingtablayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgBaseViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgBaseViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent with a null parent fails at
    // addView below.
    View root = inflater.inflate(R.layout.fg_base_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgBaseViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nested ifs: any null lookup breaks out with id left on that
    // lookup, so the message after the block names the missing view.
    missingId: {
      id = R.id.slidingtablayout;
      SlidingTabLayout slidingtablayout = (SlidingTabLayout) rootView.findViewById(id);
      if (slidingtablayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = (ViewPager) rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // ClassCastException results if the inflated root is not a LinearLayout.
      return new FgBaseViewPagerBinding((LinearLayout) rootView, slidingtablayout, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
