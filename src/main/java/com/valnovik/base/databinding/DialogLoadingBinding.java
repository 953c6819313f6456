/*
 * Binds the dialog_loading layout, whose LinearLayout root is also the exposed dialogLoadingView;
 * with no child lookups, binding fails only on a null root or one that is not a LinearLayout.
 */
package com.valnovik.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.base.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogLoadingView;

  private DialogLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogLoadingView) {
    this.rootView = rootView;
    this.dialogLoadingView = dialogLoadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    // Attaching is done here rather than by the inflater; a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // The annotation does not stop null at runtime; without this check the casts below would
    // accept null and build a binding around no view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout dialogLoadingView = (LinearLayout) rootView;

    return new DialogLoadingBinding((LinearLayout) rootView, dialogLoadingView);
  }
}
