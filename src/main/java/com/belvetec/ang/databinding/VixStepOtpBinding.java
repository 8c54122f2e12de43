/*
 * Holds fifteen child views of R.layout.vix_step_otp, under a NestedScrollView root, in public
 * fields. These cover a back button, a row with six single EditText boxes, a separate Material
 * text input and its layout, three text views, and two Material buttons. Both inflate methods
 * build the tree and pass it to bind. bind resolves the ids one by one in a fixed order and throws
 * on the first one missing. Only when all fifteen are found does it call the private constructor,
 * which stores each view once. Callers then read the fields and getRoot.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

/**
 * No setter exists, and the constructor is private, so every field is fixed at bind time and
 * non-null.
 */
public final class VixStepOtpBinding implements ViewBinding {
  /**
   * getRoot returns this as NestedScrollView, so callers can use scroll methods without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton vixOtpBack;

  @NonNull
  public final LinearLayout vixOtpBoxesRow;

  /**
   * This is the first of six separate box fields. bind requires all six ids, so a layout with
   * fewer boxes cannot be bound.
   */
  @NonNull
  public final EditText vixOtpD1;

  @NonNull
  public final EditText vixOtpD2;

  @NonNull
  public final EditText vixOtpD3;

  @NonNull
  public final EditText vixOtpD4;

  @NonNull
  public final EditText vixOtpD5;

  @NonNull
  public final EditText vixOtpD6;

  @NonNull
  public final TextView vixOtpEmailHint;

  @NonNull
  public final TextView vixOtpError;

  @NonNull
  public final TextView vixOtpHeadline;

  @NonNull
  public final TextInputEditText vixOtpInput;

  @NonNull
  public final TextInputLayout vixOtpLayout;

  @NonNull
  public final MaterialButton vixSendCodeBtn;

  @NonNull
  public final MaterialButton vixVerifyBtn;

  private VixStepOtpBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton vixOtpBack,
      @NonNull LinearLayout vixOtpBoxesRow, @NonNull EditText vixOtpD1,
      @NonNull EditText vixOtpD2, @NonNull EditText vixOtpD3, @NonNull EditText vixOtpD4,
      @NonNull EditText vixOtpD5, @NonNull EditText vixOtpD6, @NonNull TextView vixOtpEmailHint,
      @NonNull TextView vixOtpError, @NonNull TextView vixOtpHeadline,
      @NonNull TextInputEditText vixOtpInput, @NonNull TextInputLayout vixOtpLayout,
      @NonNull MaterialButton vixSendCodeBtn, @NonNull MaterialButton vixVerifyBtn) {
    this.rootView = rootView;
    this.vixOtpBack = vixOtpBack;
    this.vixOtpBoxesRow = vixOtpBoxesRow;
    this.vixOtpD1 = vixOtpD1;
    this.vixOtpD2 = vixOtpD2;
    this.vixOtpD3 = vixOtpD3;
    this.vixOtpD4 = vixOtpD4;
    this.vixOtpD5 = vixOtpD5;
    this.vixOtpD6 = vixOtpD6;
    this.vixOtpEmailHint = vixOtpEmailHint;
    this.vixOtpError = vixOtpError;
    this.vixOtpHeadline = vixOtpHeadline;
    this.vixOtpInput = vixOtpInput;
    this.vixOtpLayout = vixOtpLayout;
    this.vixSendCodeBtn = vixSendCodeBtn;
    this.vixVerifyBtn = vixVerifyBtn;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VixStepOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters for the scroll root, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VixStepOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to addView below, so attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.vix_step_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VixStepOtpBinding bind(@NonNull View rootView) {
    // The first child that is not found breaks out with its id for the error message.
    int id;
    // The fifteen ids are checked in declaration order, and the block is left at the first miss.
    // For example, with vix_otp_d4 absent, d1 to d3 are found, and the message names vix_otp_d4.
    // The eleven later ids are never looked up, so any of them that are also missing go
    // unreported.
    missingId: {
      id = R.id.vix_otp_back;
      ImageButton vixOtpBack = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpBack == null) {
        break missingId;
      }

      id = R.id.vix_otp_boxes_row;
      LinearLayout vixOtpBoxesRow = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpBoxesRow == null) {
        break missingId;
      }

      // The boxes are checked from d1 to d6. A gap in the middle is therefore reported before any
      // later box or the text views.
      id = R.id.vix_otp_d1;
      EditText vixOtpD1 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD1 == null) {
        break missingId;
      }

      id = R.id.vix_otp_d2;
      EditText vixOtpD2 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD2 == null) {
        break missingId;
      }

      id = R.id.vix_otp_d3;
      EditText vixOtpD3 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD3 == null) {
        break missingId;
      }

      id = R.id.vix_otp_d4;
      EditText vixOtpD4 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD4 == null) {
        break missingId;
      }

      id = R.id.vix_otp_d5;
      EditText vixOtpD5 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD5 == null) {
        break missingId;
      }

      id = R.id.vix_otp_d6;
      EditText vixOtpD6 = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpD6 == null) {
        break missingId;
      }

      id = R.id.vix_otp_email_hint;
      TextView vixOtpEmailHint = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpEmailHint == null) {
        break missingId;
      }

      id = R.id.vix_otp_error;
      TextView vixOtpError = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpError == null) {
        break missingId;
      }

      id = R.id.vix_otp_headline;
      TextView vixOtpHeadline = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpHeadline == null) {
        break missingId;
      }

      id = R.id.vix_otp_input;
      // The result is cast to TextInputEditText, so a plain EditText with this id throws
      // ClassCastException rather than the missing-view error.
      TextInputEditText vixOtpInput = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpInput == null) {
        break missingId;
      }

      id = R.id.vix_otp_layout;
      TextInputLayout vixOtpLayout = ViewBindings.findChildViewById(rootView, id);
      if (vixOtpLayout == null) {
        break missingId;
      }

      id = R.id.vix_send_code_btn;
      // Both buttons are cast to MaterialButton. A plain Button under either id fails with
      // ClassCastException.
      MaterialButton vixSendCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixSendCodeBtn == null) {
        break missingId;
      }

      id = R.id.vix_verify_btn;
      MaterialButton vixVerifyBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixVerifyBtn == null) {
        break missingId;
      }

      // The cast to NestedScrollView comes after all fifteen lookups, so a root of another class
      // fails only once every child is present.
      return new VixStepOtpBinding((NestedScrollView) rootView, vixOtpBack, vixOtpBoxesRow,
          vixOtpD1, vixOtpD2, vixOtpD3, vixOtpD4, vixOtpD5, vixOtpD6, vixOtpEmailHint, vixOtpError,
          vixOtpHeadline, vixOtpInput, vixOtpLayout, vixSendCodeBtn, vixVerifyBtn);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
