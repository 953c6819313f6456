/*
 * Binds the fg_module_login layout to final typed fields: a LinearLayout root holding two buttons,
 * a RadioGroup and two AppCompatRadioButtons. Callers either inflate through this class or pass an
 * existing root to bind, and both routes end in bind's ordered lookup of bt_login, bt_regist,
 * rb_login_account, rb_login_code and rg_login. Any absent id aborts the whole binding with a
 * NullPointerException naming that id, so no partially filled instance is ever returned.
 */
package com.valnovik.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.valnovik.module.login.R;

public final class FgModuleLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btLogin;

  @NonNull
  public final AppCompatButton btRegist;

  @NonNull
  public final AppCompatRadioButton rbLoginAccount;

  @NonNull
  public final AppCompatRadioButton rbLoginCode;

  @NonNull
  public final RadioGroup rgLogin;

  /**
   * Stores the root and the five children exactly as bind found them. The root stays private and
   * is reached only through getRoot.
   */
  private FgModuleLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btLogin,
      @NonNull AppCompatButton btRegist, @NonNull AppCompatRadioButton rbLoginAccount,
      @NonNull AppCompatRadioButton rbLoginCode, @NonNull RadioGroup rgLogin) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.btRegist = btRegist;
    this.rbLoginAccount = rbLoginAccount;
    this.rbLoginCode = rbLoginCode;
    this.rgLogin = rgLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgModuleLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment, so the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgModuleLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fg_module_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgModuleLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are missing only the first in this order
      // is reported.
      id = R.id.bt_login;
      AppCompatButton btLogin = (AppCompatButton) rootView.findViewById(id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.bt_regist;
      AppCompatButton btRegist = (AppCompatButton) rootView.findViewById(id);
      if (btRegist == null) {
        break missingId;
      }

      id = R.id.rb_login_account;
      AppCompatRadioButton rbLoginAccount = (AppCompatRadioButton) rootView.findViewById(id);
      if (rbLoginAccount == null) {
        break missingId;
      }

      id = R.id.rb_login_code;
      AppCompatRadioButton rbLoginCode = (AppCompatRadioButton) rootView.findViewById(id);
      if (rbLoginCode == null) {
        break missingId;
      }

      id = R.id.rg_login;
      // The RadioGroup is found by its own id, apart from the radio buttons above. Because
      // findViewById searches all descendants, how deeply each is nested under the root does not
      // matter.
      RadioGroup rgLogin = (RadioGroup) rootView.findViewById(id);
      if (rgLogin == null) {
        break missingId;
      }

      return new FgModuleLoginBinding((LinearLayout) rootView, btLogin, btRegist, rbLoginAccount,
          rbLoginCode, rgLogin);
    }
    // id still holds the value set just before the failed lookup, for example R.id.rb_login_code
    // when only that radio button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
