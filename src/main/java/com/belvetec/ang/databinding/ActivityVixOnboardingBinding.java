/*
 * Binds the activity_vix_onboarding layout, with a FrameLayout root, to eight views: four Material
 * buttons, a text input layout with its edit text, a ViewFlipper and a LinearLayout. Inflating and
 * binding both end in bind, the sole caller of the private constructor, so a returned object
 * always carries all eight views non-null. A lookup that finds nothing stops binding with a
 * NullPointerException that names the missing id.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

/** activity_vix_onboarding düzenini temsil eden ViewBinding sınıfı. */
public final class ActivityVixOnboardingBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final MaterialButton vixContinue;

  /**
   * The TextInputLayout and the TextInputEditText are looked up and stored separately; neither
   * field is reached through the other.
   */
  @NonNull public final TextInputLayout vixInputLayout;

  @NonNull public final TextInputEditText vixInputUrl;

  @NonNull public final ViewFlipper vixOnboardingFlipper;

  /**
   * Found by id below the root; getRoot returns the FrameLayout rootView, not this LinearLayout.
   */
  @NonNull public final LinearLayout vixOnboardingRoot;

  @NonNull public final MaterialButton vixOpenBot;

  @NonNull public final MaterialButton vixOpenWebsite;

  @NonNull public final MaterialButton vixPaste;

  private ActivityVixOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton vixContinue, @NonNull TextInputLayout vixInputLayout,
      @NonNull TextInputEditText vixInputUrl, @NonNull ViewFlipper vixOnboardingFlipper,
      @NonNull LinearLayout vixOnboardingRoot, @NonNull MaterialButton vixOpenBot,
      @NonNull MaterialButton vixOpenWebsite, @NonNull MaterialButton vixPaste) {
    this.rootView = rootView;
    this.vixContinue = vixContinue;
    this.vixInputLayout = vixInputLayout;
    this.vixInputUrl = vixInputUrl;
    this.vixOnboardingFlipper = vixOnboardingFlipper;
    this.vixOnboardingRoot = vixOnboardingRoot;
    this.vixOpenBot = vixOpenBot;
    this.vixOpenWebsite = vixOpenWebsite;
    this.vixPaste = vixPaste;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVixOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must add getRoot to a
    // view hierarchy itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout's FrameLayout root, the view
    // bind expects; addView below then attaches it when asked.
    View root = inflater.inflate(R.layout.activity_vix_onboarding, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      // Views are checked in the order listed, so with vix_continue and vix_paste both missing
      // only vix_continue is named.
      id = R.id.vix_continue;
      MaterialButton vixContinue = ViewBindings.findChildViewById(rootView, id);
      if (vixContinue == null) {
        break missingId;
      }

      id = R.id.vix_input_layout;
      TextInputLayout vixInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (vixInputLayout == null) {
        break missingId;
      }

      id = R.id.vix_input_url;
      TextInputEditText vixInputUrl = ViewBindings.findChildViewById(rootView, id);
      if (vixInputUrl == null) {
        break missingId;
      }

      id = R.id.vix_onboarding_flipper;
      ViewFlipper vixOnboardingFlipper = ViewBindings.findChildViewById(rootView, id);
      if (vixOnboardingFlipper == null) {
        break missingId;
      }

      id = R.id.vix_onboarding_root;
      LinearLayout vixOnboardingRoot = ViewBindings.findChildViewById(rootView, id);
      if (vixOnboardingRoot == null) {
        break missingId;
      }

      id = R.id.vix_open_bot;
      MaterialButton vixOpenBot = ViewBindings.findChildViewById(rootView, id);
      if (vixOpenBot == null) {
        break missingId;
      }

      id = R.id.vix_open_website;
      MaterialButton vixOpenWebsite = ViewBindings.findChildViewById(rootView, id);
      if (vixOpenWebsite == null) {
        break missingId;
      }

      id = R.id.vix_paste;
      MaterialButton vixPaste = ViewBindings.findChildViewById(rootView, id);
      if (vixPaste == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check; a layout whose root has another type fails here
      // with ClassCastException.
      return new ActivityVixOnboardingBinding((FrameLayout) rootView, vixContinue, vixInputLayout,
          vixInputUrl, vixOnboardingFlipper, vixOnboardingRoot, vixOpenBot, vixOpenWebsite, vixPaste
          );
    }
    // Builds a message ending in id/vix_input_url when, for example, that view was the first one
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
