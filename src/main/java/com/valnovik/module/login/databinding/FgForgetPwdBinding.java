/*
 * Binds the fg_forget_pwd layout by inflating it or taking an already inflated root, then looking
 * up six required child views by id and exposing them as final fields beside the FrameLayout root.
 * Both inflate overloads end in bind, which is the single place that resolves ids. If a layout
 * edit drops or renames one of these ids, the call fails in bind with that id's resource name, not
 * later as a null field.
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

public final class FgForgetPwdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btConfirm;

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
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FgForgetPwdBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btConfirm,
      @NonNull TextInputEditText etCode, @NonNull TextInputEditText etMobile,
      @NonNull TextInputEditText etPwd, @NonNull TextInputEditText etPwdSecond,
      @NonNull VericodeView vericodeView) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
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
  public static FgForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is left detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below. This way bind
    // receives the layout root itself rather than the parent that inflate returns when it
    // attaches. A given parent still supplies the LayoutParams.
    View root = inflater.inflate(R.layout.fg_forget_pwd, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgForgetPwdBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.bt_confirm;
      // findViewById searches rootView and its descendants. A view with this id but another class
      // fails the cast with ClassCastException before reaching the null check.
      AppCompatButton btConfirm = (AppCompatButton) rootView.findViewById(id);
      if (btConfirm == null) {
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

      // The root cast throws ClassCastException if bind was given a view that is not a
      // FrameLayout.
      return new FgForgetPwdBinding((FrameLayout) rootView, btConfirm, etCode, etMobile, etPwd,
          etPwdSecond, vericodeView);
    }
    // Reached only through a break. For example, if et_mobile is absent, id equals R.id.et_mobile
    // and the message ends with its full resource name, of the form package:id/et_mobile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
