/*
 * Binds the main screen layout: a LinearLayout root holding a FrameLayout content area and a
 * CommonTabLayout tab bar, with both children exposed as final fields. inflate builds the views
 * and passes the root to bind. bind looks up each required child by id and fails at once with the
 * resource name of the first one that is absent.
 */
package com.valnovik.module.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.module.main.R;
import com.valnovik.module.main.widght.CommonTabLayout;

public final class ActivityModuleMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMainContent;

  @NonNull
  public final CommonTabLayout tabMain;

  private ActivityModuleMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMainContent, @NonNull CommonTabLayout tabMain) {
    this.rootView = rootView;
    this.flMainContent = flMainContent;
    this.tabMain = tabMain;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root gets layout params from parent; attaching happens
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_module_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleMainBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Labeled block: each failed lookup breaks out with id still set to the view that was not
    // found, and a full match returns from inside the block, so code after it runs only on
    // failure.
    missingId: {
      id = R.id.fl_main_content;
      FrameLayout flMainContent = rootView.findViewById(id);
      if (flMainContent == null) {
        break missingId;
      }

      id = R.id.tab_main;
      CommonTabLayout tabMain = rootView.findViewById(id);
      if (tabMain == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityModuleMainBinding((LinearLayout) rootView, flMainContent, tabMain);
    }
    // Turns the numeric id into its package-qualified resource name so the exception message names
    // the layout id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
