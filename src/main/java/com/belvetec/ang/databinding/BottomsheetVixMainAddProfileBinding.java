/*
 * Binds the bottomsheet_vix_main_add_profile layout, whose LinearLayout root holds a create
 * button, a TextInputLayout and the TextInputEditText for the profile name. inflate creates the
 * view tree and passes its root to bind, and bind on its own can wrap a tree that was inflated
 * elsewhere. A missing view raises a NullPointerException with the resource name of the first
 * absent id, checked in the order button, input layout, edit text.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class BottomsheetVixMainAddProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bsAddProfileBtnCreate;

  @NonNull
  public final TextInputLayout bsAddProfileInputLayout;

  @NonNull
  public final TextInputEditText bsAddProfileNameEt;

  private BottomsheetVixMainAddProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bsAddProfileBtnCreate,
      @NonNull TextInputLayout bsAddProfileInputLayout,
      @NonNull TextInputEditText bsAddProfileNameEt) {
    this.rootView = rootView;
    this.bsAddProfileBtnCreate = bsAddProfileBtnCreate;
    this.bsAddProfileInputLayout = bsAddProfileInputLayout;
    this.bsAddProfileNameEt = bsAddProfileNameEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetVixMainAddProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; attachToParent true needs a non-null
   * parent, or addView throws.
   */
  @NonNull
  public static BottomsheetVixMainAddProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_vix_main_add_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetVixMainAddProfileBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id names the missing view: if only the name field is absent, the two earlier
    // lookups succeed and the message cites bs_add_profile_name_et.
    missingId: {
      id = R.id.bs_add_profile_btn_create;
      MaterialButton bsAddProfileBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (bsAddProfileBtnCreate == null) {
        break missingId;
      }

      id = R.id.bs_add_profile_input_layout;
      TextInputLayout bsAddProfileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (bsAddProfileInputLayout == null) {
        break missingId;
      }

      // The search covers every descendant of rootView, so this edit text is found even when it is
      // nested inside the TextInputLayout found just above.
      id = R.id.bs_add_profile_name_et;
      TextInputEditText bsAddProfileNameEt = ViewBindings.findChildViewById(rootView, id);
      if (bsAddProfileNameEt == null) {
        break missingId;
      }

      return new BottomsheetVixMainAddProfileBinding((LinearLayout) rootView, bsAddProfileBtnCreate,
          bsAddProfileInputLayout, bsAddProfileNameEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
