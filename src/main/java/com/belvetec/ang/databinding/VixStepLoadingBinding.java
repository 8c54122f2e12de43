/*
 * Holds the loading step's progress bar and text view, found under a LinearLayout root, in public
 * fields. Callers either use an inflate method or pass an existing tree to bind. bind checks both
 * ids in turn and either builds the binding or throws a NullPointerException naming the absent
 * child.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

/**
 * The binding can only be obtained through bind, so both view fields are set and non-null.
 */
public final class VixStepLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar vixLoadingSpinner;

  @NonNull
  public final TextView vixLoadingText;

  private VixStepLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar vixLoadingSpinner, @NonNull TextView vixLoadingText) {
    this.rootView = rootView;
    this.vixLoadingSpinner = vixLoadingSpinner;
    this.vixLoadingText = vixLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VixStepLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VixStepLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vix_step_loading, parent, false);
    // Attaching here, rather than through the inflater, keeps one path for both cases, but a true
    // flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VixStepLoadingBinding bind(@NonNull View rootView) {
    // The first child that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // If the spinner is missing, the text view is never looked up. A layout lacking both reports
      // only vix_loading_spinner.
      id = R.id.vix_loading_spinner;
      ProgressBar vixLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vixLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.vix_loading_text;
      TextView vixLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (vixLoadingText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a wrong root class
      // throws ClassCastException.
      return new VixStepLoadingBinding((LinearLayout) rootView, vixLoadingSpinner, vixLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
