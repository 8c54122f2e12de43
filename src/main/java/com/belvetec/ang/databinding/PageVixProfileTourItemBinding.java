/*
 * Holds the three child views of R.layout.page_vix_profile_tour_item in typed fields so callers
 * reach them without their own id lookups. Both inflate methods build the view tree and pass it to
 * bind. bind looks up each child by id under the root and returns a binding holding all three, or
 * throws if one is absent.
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

import com.belvetec.ang.R;

public final class PageVixProfileTourItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vixTourBody;

  @NonNull
  public final TextView vixTourCaption;

  @NonNull
  public final ImageView vixTourImage;

  private PageVixProfileTourItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView vixTourBody, @NonNull TextView vixTourCaption,
      @NonNull ImageView vixTourImage) {
    this.rootView = rootView;
    this.vixTourBody = vixTourBody;
    this.vixTourCaption = vixTourCaption;
    this.vixTourImage = vixTourImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVixProfileTourItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVixProfileTourItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout parameters are built from it, and attaching is left
    // to the next step. attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.page_vix_profile_tour_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVixProfileTourItemBinding bind(@NonNull View rootView) {
    // The first child that is not found breaks out with its id for the error message.
    int id;
    // Lookups stop at the first miss. With both caption and image absent, id still holds
    // R.id.vix_tour_caption when the block is left, so only that name is reported.
    missingId: {
      id = R.id.vix_tour_body;
      TextView vixTourBody = ViewBindings.findChildViewById(rootView, id);
      if (vixTourBody == null) {
        break missingId;
      }

      id = R.id.vix_tour_caption;
      TextView vixTourCaption = ViewBindings.findChildViewById(rootView, id);
      if (vixTourCaption == null) {
        break missingId;
      }

      id = R.id.vix_tour_image;
      ImageView vixTourImage = ViewBindings.findChildViewById(rootView, id);
      if (vixTourImage == null) {
        break missingId;
      }

      // The cast runs only after all three children are found, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new PageVixProfileTourItemBinding((LinearLayout) rootView, vixTourBody, vixTourCaption,
          vixTourImage);
    }
    // getResourceName gives the package:type/entry form, so the message names the id in full, such
    // as ending in id/vix_tour_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
