/*
 * Binds the bottomsheet_vix_main_profile_edit layout: a LinearLayout root with an avatar image and
 * letter, delete, save and unbind buttons, a device label, and a name field made of a
 * TextInputLayout and its TextInputEditText. inflate creates the tree without attaching, adds the
 * root to parent only when asked, then calls bind, which can also be used alone on an existing
 * tree. bind resolves the eight views in alphabetical order of their id names and throws a
 * NullPointerException naming the first missing id, so a binding it returns holds no null views.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class BottomsheetVixMainProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bsEditAvatarBg;

  @NonNull
  public final TextView bsEditAvatarLetter;

  @NonNull
  public final MaterialButton bsEditBtnDelete;

  @NonNull
  public final MaterialButton bsEditBtnSave;

  @NonNull
  public final MaterialButton bsEditBtnUnbind;

  @NonNull
  public final TextView bsEditDeviceLabel;

  @NonNull
  public final TextInputEditText bsEditNameInput;

  @NonNull
  public final TextInputLayout bsEditNameLayout;

  /**
   * Private, so instances exist only after bind has found all eight views and the root has been
   * cast to LinearLayout.
   */
  private BottomsheetVixMainProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bsEditAvatarBg, @NonNull TextView bsEditAvatarLetter,
      @NonNull MaterialButton bsEditBtnDelete, @NonNull MaterialButton bsEditBtnSave,
      @NonNull MaterialButton bsEditBtnUnbind, @NonNull TextView bsEditDeviceLabel,
      @NonNull TextInputEditText bsEditNameInput, @NonNull TextInputLayout bsEditNameLayout) {
    this.rootView = rootView;
    this.bsEditAvatarBg = bsEditAvatarBg;
    this.bsEditAvatarLetter = bsEditAvatarLetter;
    this.bsEditBtnDelete = bsEditBtnDelete;
    this.bsEditBtnSave = bsEditBtnSave;
    this.bsEditBtnUnbind = bsEditBtnUnbind;
    this.bsEditDeviceLabel = bsEditDeviceLabel;
    this.bsEditNameInput = bsEditNameInput;
    this.bsEditNameLayout = bsEditNameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetVixMainProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToRoot false and added by hand, so the binding always wraps
   * the layout root rather than parent; attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static BottomsheetVixMainProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_vix_main_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetVixMainProfileEditBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned right before its lookup, so on a break id identifies the failing view;
    // for example, with bs_edit_btn_unbind absent, the avatar, delete and save lookups pass, the
    // unbind lookup returns null, the message names bs_edit_btn_unbind, and the device label and
    // name views are never searched.
    missingId: {
      id = R.id.bs_edit_avatar_bg;
      ImageView bsEditAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (bsEditAvatarBg == null) {
        break missingId;
      }

      id = R.id.bs_edit_avatar_letter;
      TextView bsEditAvatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (bsEditAvatarLetter == null) {
        break missingId;
      }

      id = R.id.bs_edit_btn_delete;
      MaterialButton bsEditBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (bsEditBtnDelete == null) {
        break missingId;
      }

      id = R.id.bs_edit_btn_save;
      MaterialButton bsEditBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (bsEditBtnSave == null) {
        break missingId;
      }

      id = R.id.bs_edit_btn_unbind;
      MaterialButton bsEditBtnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (bsEditBtnUnbind == null) {
        break missingId;
      }

      id = R.id.bs_edit_device_label;
      TextView bsEditDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (bsEditDeviceLabel == null) {
        break missingId;
      }

      id = R.id.bs_edit_name_input;
      // The search covers every descendant of rootView, so the edit text is matched even when it
      // is nested inside the TextInputLayout looked up next.
      TextInputEditText bsEditNameInput = ViewBindings.findChildViewById(rootView, id);
      if (bsEditNameInput == null) {
        break missingId;
      }

      id = R.id.bs_edit_name_layout;
      TextInputLayout bsEditNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bsEditNameLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only once all eight views are found, and it throws a
      // ClassCastException if the root is another type.
      return new BottomsheetVixMainProfileEditBinding((LinearLayout) rootView, bsEditAvatarBg,
          bsEditAvatarLetter, bsEditBtnDelete, bsEditBtnSave, bsEditBtnUnbind, bsEditDeviceLabel,
          bsEditNameInput, bsEditNameLayout);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // identifies the view by its XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
