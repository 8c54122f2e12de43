/*
 * Inflates or wraps the activity_vix_about layout and gives callers typed references to its root
 * ConstraintLayout and seven children: six text views and a Material toolbar. Both inflate
 * overloads end in bind, which finds each child by ID and throws if any is absent, so every
 * instance holds non-null references. The private constructor means instances come only from these
 * static factories.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.belvetec.ang.R;

/**
 * ViewBinding binding for {@link R.layout#activity_vix_about}.
 */
public final class ActivityVixAboutBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind obtains it by casting the view it was given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView vixAboutBody;

  @NonNull
  public final TextView vixAboutFingerprint;

  @NonNull
  public final TextView vixAboutFingerprintLabel;

  @NonNull
  public final TextView vixAboutFooter;

  @NonNull
  public final TextView vixAboutTitle;

  @NonNull
  public final MaterialToolbar vixAboutToolbar;

  @NonNull
  public final TextView vixAboutVersion;

  private ActivityVixAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView vixAboutBody, @NonNull TextView vixAboutFingerprint,
      @NonNull TextView vixAboutFingerprintLabel, @NonNull TextView vixAboutFooter,
      @NonNull TextView vixAboutTitle, @NonNull MaterialToolbar vixAboutToolbar,
      @NonNull TextView vixAboutVersion) {
    this.rootView = rootView;
    this.vixAboutBody = vixAboutBody;
    this.vixAboutFingerprint = vixAboutFingerprint;
    this.vixAboutFingerprintLabel = vixAboutFingerprintLabel;
    this.vixAboutFooter = vixAboutFooter;
    this.vixAboutTitle = vixAboutTitle;
    this.vixAboutToolbar = vixAboutToolbar;
    this.vixAboutVersion = vixAboutVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no parent to resolve the XML root's layout_ attributes
   * against, so they are dropped and the returned root is unattached.
   */
  @NonNull
  public static ActivityVixAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true LayoutInflater returns parent instead of the
    // inflated root, and bind needs the root; parent is still passed so the root gets matching
    // layout params.
    View root = inflater.inflate(R.layout.activity_vix_about, parent, false);
    // If attachToParent is true, parent must be non-null, or addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixAboutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing breaks
    // out of the labeled block with `id` still naming it for the error message.
    int id;
    missingId: {
      id = R.id.vix_about_body;
      TextView vixAboutBody = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutBody == null) {
        break missingId;
      }

      id = R.id.vix_about_fingerprint;
      TextView vixAboutFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutFingerprint == null) {
        break missingId;
      }

      id = R.id.vix_about_fingerprint_label;
      TextView vixAboutFingerprintLabel = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutFingerprintLabel == null) {
        break missingId;
      }

      id = R.id.vix_about_footer;
      TextView vixAboutFooter = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutFooter == null) {
        break missingId;
      }

      id = R.id.vix_about_title;
      TextView vixAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutTitle == null) {
        break missingId;
      }

      id = R.id.vix_about_toolbar;
      MaterialToolbar vixAboutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutToolbar == null) {
        break missingId;
      }

      id = R.id.vix_about_version;
      TextView vixAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (vixAboutVersion == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityVixAboutBinding((ConstraintLayout) rootView, vixAboutBody,
          vixAboutFingerprint, vixAboutFingerprintLabel, vixAboutFooter, vixAboutTitle,
          vixAboutToolbar, vixAboutVersion);
    }
    // getResourceName turns the numeric ID into a readable name of the form
    // package:id/vix_about_title; the local may share the label's name because Java keeps labels
    // in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
