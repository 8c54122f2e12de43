/*
 * Turns the activity_vix_master_recovery layout into a typed object holding its root and eleven
 * child views. Callers either inflate the layout, optionally adding it to a parent, or hand an
 * already inflated view to bind. Both paths end in bind, which looks up each child by its resource
 * id and only then calls the private constructor. Because the constructor is private, every
 * instance comes from bind, so each public field is set once and is non-null. A missing child
 * stops binding with a NullPointerException naming that id, instead of returning a half-filled
 * object.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

/** activity_vix_master_recovery düzenini temsil eden ViewBinding sınıfı. */
public final class ActivityVixMasterRecoveryBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; its ConstraintLayout type comes from the
   * cast in bind.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView recoveryBack;

  @NonNull public final MaterialButton recoveryBtnCancel;

  @NonNull public final MaterialButton recoveryBtnSend;

  @NonNull public final MaterialButton recoveryBtnVerify;

  @NonNull public final TextView recoveryCodeError;

  @NonNull public final TextView recoveryCodeHint;

  @NonNull public final EditText recoveryCodeInput;

  @NonNull public final TextView recoveryConfirmMessage;

  @NonNull public final ProgressBar recoveryProgress;

  @NonNull public final LinearLayout recoveryStateCode;

  @NonNull public final LinearLayout recoveryStateConfirm;

  private ActivityVixMasterRecoveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView recoveryBack, @NonNull MaterialButton recoveryBtnCancel,
      @NonNull MaterialButton recoveryBtnSend, @NonNull MaterialButton recoveryBtnVerify,
      @NonNull TextView recoveryCodeError, @NonNull TextView recoveryCodeHint,
      @NonNull EditText recoveryCodeInput, @NonNull TextView recoveryConfirmMessage,
      @NonNull ProgressBar recoveryProgress, @NonNull LinearLayout recoveryStateCode,
      @NonNull LinearLayout recoveryStateConfirm) {
    this.rootView = rootView;
    this.recoveryBack = recoveryBack;
    this.recoveryBtnCancel = recoveryBtnCancel;
    this.recoveryBtnSend = recoveryBtnSend;
    this.recoveryBtnVerify = recoveryBtnVerify;
    this.recoveryCodeError = recoveryCodeError;
    this.recoveryCodeHint = recoveryCodeHint;
    this.recoveryCodeInput = recoveryCodeInput;
    this.recoveryConfirmMessage = recoveryConfirmMessage;
    this.recoveryProgress = recoveryProgress;
    this.recoveryStateCode = recoveryStateCode;
    this.recoveryStateConfirm = recoveryStateConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVixMasterRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixMasterRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent's type shape the root's layout parameters, while
    // the inflater still returns the layout's own root rather than the parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.activity_vix_master_recovery, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixMasterRecoveryBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first one,
      // recovery_back here, is reported.
      id = R.id.recovery_back;
      ImageView recoveryBack = ViewBindings.findChildViewById(rootView, id);
      if (recoveryBack == null) {
        break missingId;
      }

      id = R.id.recovery_btn_cancel;
      MaterialButton recoveryBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (recoveryBtnCancel == null) {
        break missingId;
      }

      id = R.id.recovery_btn_send;
      MaterialButton recoveryBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (recoveryBtnSend == null) {
        break missingId;
      }

      id = R.id.recovery_btn_verify;
      MaterialButton recoveryBtnVerify = ViewBindings.findChildViewById(rootView, id);
      if (recoveryBtnVerify == null) {
        break missingId;
      }

      id = R.id.recovery_code_error;
      TextView recoveryCodeError = ViewBindings.findChildViewById(rootView, id);
      if (recoveryCodeError == null) {
        break missingId;
      }

      id = R.id.recovery_code_hint;
      TextView recoveryCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (recoveryCodeHint == null) {
        break missingId;
      }

      id = R.id.recovery_code_input;
      EditText recoveryCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (recoveryCodeInput == null) {
        break missingId;
      }

      id = R.id.recovery_confirm_message;
      TextView recoveryConfirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (recoveryConfirmMessage == null) {
        break missingId;
      }

      id = R.id.recovery_progress;
      ProgressBar recoveryProgress = ViewBindings.findChildViewById(rootView, id);
      if (recoveryProgress == null) {
        break missingId;
      }

      id = R.id.recovery_state_code;
      LinearLayout recoveryStateCode = ViewBindings.findChildViewById(rootView, id);
      if (recoveryStateCode == null) {
        break missingId;
      }

      id = R.id.recovery_state_confirm;
      LinearLayout recoveryStateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (recoveryStateConfirm == null) {
        break missingId;
      }

      // Reached only once all eleven lookups succeed; the cast requires the inflated root to be a
      // ConstraintLayout, otherwise a ClassCastException is thrown instead.
      return new ActivityVixMasterRecoveryBinding((ConstraintLayout) rootView, recoveryBack,
          recoveryBtnCancel, recoveryBtnSend, recoveryBtnVerify, recoveryCodeError,
          recoveryCodeHint, recoveryCodeInput, recoveryConfirmMessage, recoveryProgress,
          recoveryStateCode, recoveryStateConfirm);
    }
    // getResourceName gives the full package:type/entry form, so a missing send button yields a
    // message ending in id/recovery_btn_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
