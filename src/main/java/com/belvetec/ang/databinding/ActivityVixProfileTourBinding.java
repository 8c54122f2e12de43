/*
 * Binds the activity_vix_profile_tour layout, with a ConstraintLayout root, to a ViewPager2, a
 * Material button, a LinearLayout and three plain views. bind looks up each one by id and builds
 * the object only when all six are found, so the public fields are never null. Both inflate
 * overloads funnel into bind.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

/** activity_vix_profile_tour düzenini temsil eden ViewBinding sınıfı. */
public final class ActivityVixProfileTourBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final MaterialButton vixTourCta;

  /**
   * Declared as plain View, so any view type under this id passes the lookup; callers get no
   * widget-specific methods.
   */
  @NonNull public final View vixTourDot1;

  @NonNull public final View vixTourDot2;

  @NonNull public final View vixTourDot3;

  /**
   * Held alongside the three dot views; each dot is also bound directly by its own id rather than
   * reached through this container.
   */
  @NonNull public final LinearLayout vixTourDots;

  @NonNull public final ViewPager2 vixTourPager;

  private ActivityVixProfileTourBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton vixTourCta, @NonNull View vixTourDot1, @NonNull View vixTourDot2,
      @NonNull View vixTourDot3, @NonNull LinearLayout vixTourDots,
      @NonNull ViewPager2 vixTourPager) {
    this.rootView = rootView;
    this.vixTourCta = vixTourCta;
    this.vixTourDot1 = vixTourDot1;
    this.vixTourDot2 = vixTourDot2;
    this.vixTourDot3 = vixTourDot3;
    this.vixTourDots = vixTourDots;
    this.vixTourPager = vixTourPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVixProfileTourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVixProfileTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view the layout root rather than parent,
    // so bind always receives this layout's root.
    View root = inflater.inflate(R.layout.activity_vix_profile_tour, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVixProfileTourBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      id = R.id.vix_tour_cta;
      MaterialButton vixTourCta = ViewBindings.findChildViewById(rootView, id);
      if (vixTourCta == null) {
        break missingId;
      }

      // The three dots are checked in the order 1, 2, 3, so if only dot2 and dot3 are missing the
      // message names vix_tour_dot2.
      id = R.id.vix_tour_dot1;
      View vixTourDot1 = ViewBindings.findChildViewById(rootView, id);
      if (vixTourDot1 == null) {
        break missingId;
      }

      id = R.id.vix_tour_dot2;
      View vixTourDot2 = ViewBindings.findChildViewById(rootView, id);
      if (vixTourDot2 == null) {
        break missingId;
      }

      id = R.id.vix_tour_dot3;
      View vixTourDot3 = ViewBindings.findChildViewById(rootView, id);
      if (vixTourDot3 == null) {
        break missingId;
      }

      id = R.id.vix_tour_dots;
      LinearLayout vixTourDots = ViewBindings.findChildViewById(rootView, id);
      if (vixTourDots == null) {
        break missingId;
      }

      id = R.id.vix_tour_pager;
      ViewPager2 vixTourPager = ViewBindings.findChildViewById(rootView, id);
      if (vixTourPager == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new ActivityVixProfileTourBinding((ConstraintLayout) rootView, vixTourCta, vixTourDot1,
          vixTourDot2, vixTourDot3, vixTourDots, vixTourPager);
    }
    // Only reached after a break, so id holds the resource id of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
