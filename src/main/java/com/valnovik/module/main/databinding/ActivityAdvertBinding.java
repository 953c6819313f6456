/*
 * Binds the advert layout, whose root view is itself the ad frame, so rootView and adFrame are the
 * same FrameLayout. Callers either inflate through inflate, which hands the new root to bind, or
 * call bind on a view already inflated from that layout.
 */
package com.valnovik.module.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.module.main.R;

public final class ActivityAdvertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  private ActivityAdvertBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.adFrame = adFrame;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent and
    // leaves attaching to the next step; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_advert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvertBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup by id: the root itself is cast, so bind throws ClassCastException if the
    // root is not a FrameLayout.
    FrameLayout adFrame = (FrameLayout) rootView;

    return new ActivityAdvertBinding((FrameLayout) rootView, adFrame);
  }
}
