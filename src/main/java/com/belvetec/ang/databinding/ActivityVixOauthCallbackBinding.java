/*
 * Binds the activity_vix_oauth_callback layout, whose root must be a LinearLayout, to a progress
 * bar and a status text view found by id. Both inflate overloads lead into bind, which is the only
 * caller of the private constructor, so every instance has both views non-null.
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

/** activity_vix_oauth_callback düzenini temsil eden ViewBinding sınıfı. */
public final class ActivityVixOauthCallbackBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ProgressBar vixOauthProgress;

  @NonNull public final TextView vixOauthStatus;

  private ActivityVixOauthCallbackBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar vixOauthProgress, @NonNull TextView vixOauthStatus) {
    this.rootView = rootView;
    this.vixOauthProgress = vixOauthProgress;
    this.vixOauthStatus = vixOauthStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVixOauthCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixOauthCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout parameters; attaching is left to the
    // explicit addView so that bind gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_vix_oauth_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixOauthCallbackBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      // The progress bar is checked before the status text, so if both are missing the exception
      // names vix_oauth_progress.
      id = R.id.vix_oauth_progress;
      ProgressBar vixOauthProgress = ViewBindings.findChildViewById(rootView, id);
      if (vixOauthProgress == null) {
        break missingId;
      }

      id = R.id.vix_oauth_status;
      TextView vixOauthStatus = ViewBindings.findChildViewById(rootView, id);
      if (vixOauthStatus == null) {
        break missingId;
      }

      // Casting here throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityVixOauthCallbackBinding((LinearLayout) rootView, vixOauthProgress,
          vixOauthStatus);
    }
    // The resource name is built only on this failure path, where id still holds the last id
    // tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
