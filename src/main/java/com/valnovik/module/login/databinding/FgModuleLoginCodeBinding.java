/*
 * Binds the fg_module_login_code layout, a LinearLayout root with two text fields and a
 * VericodeView, to typed final fields. The inflate overloads build the view tree and pass its root
 * to bind. bind fetches et_code, et_mobile and vericode_view in that order and either returns a
 * fully populated instance or throws, naming the first missing id.
 */
package com.valnovik.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.module.login.R;
import com.valnovik.module.login.view.VericodeView;

public final class FgModuleLoginCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final TextInputEditText etMobile;

  @NonNull
  public final VericodeView vericodeView;

  /**
   * Reachable only from bind, which passes a non-null value for every parameter.
   */
  private FgModuleLoginCodeBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText etCode,
      @NonNull TextInputEditText etMobile, @NonNull VericodeView vericodeView) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etMobile = etMobile;
    this.vericodeView = vericodeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgModuleLoginCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgModuleLoginCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, which bind needs for
    // its LinearLayout cast.
    View root = inflater.inflate(R.layout.fg_module_login_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgModuleLoginCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_code;
      TextInputEditText etCode = (TextInputEditText) rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      TextInputEditText etMobile = (TextInputEditText) rootView.findViewById(id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.vericode_view;
      // The cast requires the view with id vericode_view to be a VericodeView or a subclass; any
      // other class throws ClassCastException.
      VericodeView vericodeView = (VericodeView) rootView.findViewById(id);
      if (vericodeView == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed, and it fails with ClassCastException unless
      // the root is a LinearLayout.
      return new FgModuleLoginCodeBinding((LinearLayout) rootView, etCode, etMobile, vericodeView);
    }
    // Example: a layout lacking et_code stops at the first check with id = R.id.et_code, so the
    // exception names et_code even if the other two are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
