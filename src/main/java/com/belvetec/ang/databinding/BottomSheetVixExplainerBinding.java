/*
 * Holds the NestedScrollView root of the bottom_sheet_vix_explainer layout and its single required
 * button, vixExplainerClose. inflate builds the layout, adds it to parent only when asked and
 * passes the root to bind, which throws a NullPointerException naming the id if the button is
 * absent.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

public final class BottomSheetVixExplainerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton vixExplainerClose;

  private BottomSheetVixExplainerBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton vixExplainerClose) {
    this.rootView = rootView;
    this.vixExplainerClose = vixExplainerClose;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVixExplainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetVixExplainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the root is added by hand below, and a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_vix_explainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetVixExplainerBinding bind(@NonNull View rootView) {
    // With only one lookup no labeled block is needed, so the error is thrown inline.
    int id = R.id.vix_explainer_close;
    MaterialButton vixExplainerClose = ViewBindings.findChildViewById(rootView, id);
    if (vixExplainerClose == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws a ClassCastException if the layout's root is not a NestedScrollView.
    return new BottomSheetVixExplainerBinding((NestedScrollView) rootView, vixExplainerClose);
  }
}
