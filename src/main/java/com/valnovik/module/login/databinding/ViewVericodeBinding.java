/*
 * Binds the view_vericode layout, a LinearLayout root with one required AppCompatButton,
 * bt_get_code, to a typed field. inflate produces the root and delegates to bind, which throws a
 * NullPointerException naming bt_get_code when that button is absent.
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

import com.valnovik.module.login.R;

public final class ViewVericodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btGetCode;

  /**
   * Private, so bind is the only caller, and it has already null-checked btGetCode.
   */
  private ViewVericodeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btGetCode) {
    this.rootView = rootView;
    this.btGetCode = btGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVericodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVericodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually, so bind receives this layout's own root.
    View root = inflater.inflate(R.layout.view_vericode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVericodeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only be R.id.bt_get_code when the throw is reached.
    missingId: {
      id = R.id.bt_get_code;
      AppCompatButton btGetCode = (AppCompatButton) rootView.findViewById(id);
      if (btGetCode == null) {
        break missingId;
      }

      // The cast requires the layout root passed to bind to be a LinearLayout.
      return new ViewVericodeBinding((LinearLayout) rootView, btGetCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
