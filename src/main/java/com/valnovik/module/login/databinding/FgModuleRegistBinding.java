/*
 * Binds the fg_module_regist layout, a FrameLayout root with two buttons, four text fields and a
 * VericodeView, to final typed fields. inflate creates the tree, optionally adds it to a parent,
 * and hands the root to bind. bind is the only factory path: it resolves seven ids in a fixed
 * order and builds the binding only when all are present. A missing id ends the call with a
 * NullPointerException carrying that id's resource name, so callers never see a partially bound
 * instance.
 */
package com.valnovik.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.module.login.R;
import com.valnovik.module.login.view.VericodeView;

public final class FgModuleRegistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btGoLogin;

  @NonNull
  public final AppCompatButton btRegist;

  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final TextInputEditText etMobile;

  @NonNull
  public final TextInputEditText etPwd;

  @NonNull
  public final TextInputEditText etPwdSecond;

  @NonNull
  public final VericodeView vericodeView;

  /**
   * Fields are assigned once here and are final, so the references stay tied to this one inflated
   * tree, and re-inflating needs a new binding.
   */
  private FgModuleRegistBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btGoLogin,
      @NonNull AppCompatButton btRegist, @NonNull TextInputEditText etCode,
      @NonNull TextInputEditText etMobile, @NonNull TextInputEditText etPwd,
      @NonNull TextInputEditText etPwdSecond, @NonNull VericodeView vericodeView) {
    this.rootView = rootView;
    this.btGoLogin = btGoLogin;
    this.btRegist = btRegist;
    this.etCode = etCode;
    this.etMobile = etMobile;
    this.etPwd = etPwd;
    this.etPwdSecond = etPwdSecond;
    this.vericodeView = vericodeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgModuleRegistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgModuleRegistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attachToParent is true, so bind always gets the
    // inflated root and never the parent.
    View root = inflater.inflate(R.layout.fg_module_regist, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgModuleRegistBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and lands on the throw below, with id naming the lookup that
    // failed.
    missingId: {
      id = R.id.bt_go_login;
      AppCompatButton btGoLogin = (AppCompatButton) rootView.findViewById(id);
      if (btGoLogin == null) {
        break missingId;
      }

      id = R.id.bt_regist;
      AppCompatButton btRegist = (AppCompatButton) rootView.findViewById(id);
      if (btRegist == null) {
        break missingId;
      }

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

      id = R.id.et_pwd;
      TextInputEditText etPwd = (TextInputEditText) rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_pwd_second;
      TextInputEditText etPwdSecond = (TextInputEditText) rootView.findViewById(id);
      if (etPwdSecond == null) {
        break missingId;
      }

      id = R.id.vericode_view;
      VericodeView vericodeView = (VericodeView) rootView.findViewById(id);
      if (vericodeView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless bind was given a FrameLayout.
      return new FgModuleRegistBinding((FrameLayout) rootView, btGoLogin, btRegist, etCode,
          etMobile, etPwd, etPwdSecond, vericodeView);
    }
    // For instance, with et_pwd_second absent and everything before it present, the checks stop at
    // the sixth lookup and the message names et_pwd_second, leaving vericode_view unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
