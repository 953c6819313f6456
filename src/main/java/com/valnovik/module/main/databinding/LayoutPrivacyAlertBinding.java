/*
 * Binds the privacy alert layout: a LinearLayout root with a cancel button, a confirm button and a
 * text view for the privacy notice, each held in a final field. inflate inflates the layout and
 * passes the root to bind. bind finds each child by id in a fixed order and throws on the first
 * one that is absent.
 */
package com.valnovik.module.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnovik.module.main.R;

public final class LayoutPrivacyAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final TextView tvPrivacy;

  private LayoutPrivacyAlertBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSure, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSure = btnSure;
    this.tvPrivacy = tvPrivacy;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrivacyAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrivacyAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root from parent's layout
    // params while leaving attaching to the next step; with attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.layout_privacy_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrivacyAlertBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run in the order btn_cancel, btn_sure, tv_privacy. A break leaves id at the failed
    // one, so with btn_cancel present and btn_sure absent the message names btn_sure and
    // tv_privacy is never looked up.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // Reached only when all three views are found; the root is cast to LinearLayout without a
      // check.
      return new LayoutPrivacyAlertBinding((LinearLayout) rootView, btnCancel, btnSure, tvPrivacy);
    }
    // getResourceName gives the package-qualified name of id, so the error names the absent view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
