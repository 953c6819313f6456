/*
 * Binds the fg_module_login_account layout, whose root is a LinearLayout, to typed references for
 * one button and two text fields. Both inflate overloads funnel into bind, which resolves
 * bt_forget_pwd, et_account and et_pwd in that order and throws on the first one absent, so a
 * returned instance has every field set.
 */
package com.valnovik.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.module.login.R;

public final class FgModuleLoginAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btForgetPwd;

  @NonNull
  public final TextInputEditText etAccount;

  @NonNull
  public final TextInputEditText etPwd;

  private FgModuleLoginAccountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btForgetPwd, @NonNull TextInputEditText etAccount,
      @NonNull TextInputEditText etPwd) {
    this.rootView = rootView;
    this.btForgetPwd = btForgetPwd;
    this.etAccount = etAccount;
    this.etPwd = etPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgModuleLoginAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgModuleLoginAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take LayoutParams from the parent without adding
    // the view, so the addView below alone decides attachment.
    View root = inflater.inflate(R.layout.fg_module_login_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgModuleLoginAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw after it, and falling
    // through to the return means all three views were found.
    missingId: {
      id = R.id.bt_forget_pwd;
      AppCompatButton btForgetPwd = (AppCompatButton) rootView.findViewById(id);
      if (btForgetPwd == null) {
        break missingId;
      }

      id = R.id.et_account;
      TextInputEditText etAccount = (TextInputEditText) rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      TextInputEditText etPwd = (TextInputEditText) rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      // Casting the root requires bind to get the layout's LinearLayout root, not a child or a
      // wrapping parent.
      return new FgModuleLoginAccountBinding((LinearLayout) rootView, btForgetPwd, etAccount,
          etPwd);
    }
    // getResourceName turns the stored id into a readable name and throws
    // Resources.NotFoundException if the id is unknown to these Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
