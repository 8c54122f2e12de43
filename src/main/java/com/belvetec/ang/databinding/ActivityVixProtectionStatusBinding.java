/*
 * Binds the activity_vix_protection_status layout, with a ConstraintLayout root, to nine views: a
 * toolbar, two Material buttons, five text views and a LinearLayout. Calls enter through inflate
 * or bind, and inflate ends in bind, which finds each view by id in a fixed order and only then
 * runs the private constructor. Each returned object therefore has all nine fields set and
 * non-null, and none can be reassigned. The first view not found aborts binding with a
 * NullPointerException that carries its resource name.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

/** activity_vix_protection_status düzenini temsil eden ViewBinding sınıfı. */
public final class ActivityVixProtectionStatusBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view under this id must be that class or a subclass; otherwise
   * the generic lookup's result fails at assignment in bind with a ClassCastException.
   */
  @NonNull public final LinearLayout vixCategoriesContainer;

  @NonNull public final TextView vixProtectionStatusCount;

  @NonNull public final MaterialButton vixProtectionStatusRefresh;

  @NonNull public final TextView vixProtectionStatusStateSub;

  @NonNull public final TextView vixProtectionStatusStateText;

  @NonNull public final MaterialButton vixProtectionStatusSuggest;

  @NonNull public final TextView vixProtectionStatusTimestamp;

  @NonNull public final MaterialToolbar vixProtectionStatusToolbar;

  @NonNull public final TextView vixProtectionStatusVersion;

  /**
   * Private so that only bind, after its null checks, can build an instance. Several parameters
   * share the TextView type, so the argument order in bind must match this order exactly, because
   * a swapped pair would still compile.
   */
  private ActivityVixProtectionStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout vixCategoriesContainer, @NonNull TextView vixProtectionStatusCount,
      @NonNull MaterialButton vixProtectionStatusRefresh,
      @NonNull TextView vixProtectionStatusStateSub,
      @NonNull TextView vixProtectionStatusStateText,
      @NonNull MaterialButton vixProtectionStatusSuggest,
      @NonNull TextView vixProtectionStatusTimestamp,
      @NonNull MaterialToolbar vixProtectionStatusToolbar,
      @NonNull TextView vixProtectionStatusVersion) {
    this.rootView = rootView;
    this.vixCategoriesContainer = vixCategoriesContainer;
    this.vixProtectionStatusCount = vixProtectionStatusCount;
    this.vixProtectionStatusRefresh = vixProtectionStatusRefresh;
    this.vixProtectionStatusStateSub = vixProtectionStatusStateSub;
    this.vixProtectionStatusStateText = vixProtectionStatusStateText;
    this.vixProtectionStatusSuggest = vixProtectionStatusSuggest;
    this.vixProtectionStatusTimestamp = vixProtectionStatusTimestamp;
    this.vixProtectionStatusToolbar = vixProtectionStatusToolbar;
    this.vixProtectionStatusVersion = vixProtectionStatusVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVixProtectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root receives no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixProtectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the ConstraintLayout root itself; with
    // true it would return the parent instead, which bind cannot bind.
    View root = inflater.inflate(R.layout.activity_vix_protection_status, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixProtectionStatusBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      id = R.id.vix_categories_container;
      LinearLayout vixCategoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (vixCategoriesContainer == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so on a break id is the one that failed, for
      // example vix_protection_status_count when the container was found but the count text was
      // not.
      id = R.id.vix_protection_status_count;
      TextView vixProtectionStatusCount = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusCount == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_refresh;
      MaterialButton vixProtectionStatusRefresh = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusRefresh == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_state_sub;
      TextView vixProtectionStatusStateSub = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusStateSub == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_state_text;
      TextView vixProtectionStatusStateText = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusStateText == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_suggest;
      MaterialButton vixProtectionStatusSuggest = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusSuggest == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_timestamp;
      TextView vixProtectionStatusTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusTimestamp == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_toolbar;
      MaterialToolbar vixProtectionStatusToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusToolbar == null) {
        break missingId;
      }

      id = R.id.vix_protection_status_version;
      TextView vixProtectionStatusVersion = ViewBindings.findChildViewById(rootView, id);
      if (vixProtectionStatusVersion == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; another root type throws ClassCastException after
      // all nine lookups have already succeeded.
      return new ActivityVixProtectionStatusBinding((ConstraintLayout) rootView,
          vixCategoriesContainer, vixProtectionStatusCount, vixProtectionStatusRefresh,
          vixProtectionStatusStateSub, vixProtectionStatusStateText, vixProtectionStatusSuggest,
          vixProtectionStatusTimestamp, vixProtectionStatusToolbar, vixProtectionStatusVersion);
    }
    // getResourceName resolves the int id back to its package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
