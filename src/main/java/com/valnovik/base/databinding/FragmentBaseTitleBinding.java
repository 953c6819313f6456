/*
 * Binds the fragment_base_title layout, exposing a title bar and a content FrameLayout on a
 * LinearLayout root. bind() looks up the content frame first and then the title bar, throwing
 * NullPointerException with the resource name of whichever required id is absent first.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;
import com.valnovik.base.view.titlebar.CommonTitleBar;

public final class FragmentBaseTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFragmnet;

  @NonNull
  public final CommonTitleBar titlebarFragment;

  private FragmentBaseTitleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFragmnet, @NonNull CommonTitleBar titlebarFragment) {
    this.rootView = rootView;
    this.contentFragmnet = contentFragmnet;
    this.titlebarFragment = titlebarFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is done by hand below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both views are missing, only content_fragmnet is reported, because its lookup comes
      // first.
      id = R.id.content_fragmnet;
      FrameLayout contentFragmnet = (FrameLayout) rootView.findViewById(id);
      if (contentFragmnet == null) {
        break missingId;
      }

      id = R.id.titlebar_fragment;
      // The cast requires the view under this id to be a CommonTitleBar; any other class throws
      // ClassCastException.
      CommonTitleBar titlebarFragment = (CommonTitleBar) rootView.findViewById(id);
      if (titlebarFragment == null) {
        break missingId;
      }

      return new FragmentBaseTitleBinding((LinearLayout) rootView, contentFragmnet,
          titlebarFragment);
    }
    // getResourceName turns the numeric id into its "package:id/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
