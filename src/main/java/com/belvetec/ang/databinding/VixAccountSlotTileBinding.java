/*
 * Holds the seven child views of R.layout.vix_account_slot_tile, under a LinearLayout root, in
 * public fields. Either inflate method builds the tree and ends in bind, which resolves each child
 * by id in a fixed order. If any child is absent, bind throws a NullPointerException naming the
 * first one not found; otherwise it hands all seven and the root to the private constructor.
 * getRoot then returns that root as a LinearLayout rather than a plain View.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

/**
 * Every public field is assigned once, from a successful bind, and is never null.
 */
public final class VixAccountSlotTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLockMaster;

  @NonNull
  public final ImageView vixTileActionIcon;

  /**
   * This field is typed as plain View, so any widget class carrying this id is accepted without a
   * narrower cast.
   */
  @NonNull
  public final View vixTileAvatarBg;

  @NonNull
  public final FrameLayout vixTileAvatarFrame;

  @NonNull
  public final ImageView vixTileAvatarImage;

  @NonNull
  public final TextView vixTileInitial;

  @NonNull
  public final TextView vixTileName;

  private VixAccountSlotTileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgLockMaster, @NonNull ImageView vixTileActionIcon,
      @NonNull View vixTileAvatarBg, @NonNull FrameLayout vixTileAvatarFrame,
      @NonNull ImageView vixTileAvatarImage, @NonNull TextView vixTileInitial,
      @NonNull TextView vixTileName) {
    this.rootView = rootView;
    this.imgLockMaster = imgLockMaster;
    this.vixTileActionIcon = vixTileActionIcon;
    this.vixTileAvatarBg = vixTileAvatarBg;
    this.vixTileAvatarFrame = vixTileAvatarFrame;
    this.vixTileAvatarImage = vixTileAvatarImage;
    this.vixTileInitial = vixTileInitial;
    this.vixTileName = vixTileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VixAccountSlotTileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to build parameters from,
    // so the caller must supply them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VixAccountSlotTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching then happens only through addView
    // below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.vix_account_slot_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VixAccountSlotTileBinding bind(@NonNull View rootView) {
    // The first child that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.imgLockMaster;
      // findChildViewById returns a generic type, so its result is cast to the declared ImageView.
      // A child of another class under this id throws ClassCastException instead of taking the
      // break.
      ImageView imgLockMaster = ViewBindings.findChildViewById(rootView, id);
      if (imgLockMaster == null) {
        break missingId;
      }

      // Each later lookup runs only if every earlier one succeeded. If both the action icon and
      // the name are missing, only vix_tile_action_icon appears in the message.
      id = R.id.vix_tile_action_icon;
      ImageView vixTileActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (vixTileActionIcon == null) {
        break missingId;
      }

      id = R.id.vix_tile_avatar_bg;
      View vixTileAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (vixTileAvatarBg == null) {
        break missingId;
      }

      id = R.id.vix_tile_avatar_frame;
      FrameLayout vixTileAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (vixTileAvatarFrame == null) {
        break missingId;
      }

      id = R.id.vix_tile_avatar_image;
      ImageView vixTileAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (vixTileAvatarImage == null) {
        break missingId;
      }

      id = R.id.vix_tile_initial;
      TextView vixTileInitial = ViewBindings.findChildViewById(rootView, id);
      if (vixTileInitial == null) {
        break missingId;
      }

      id = R.id.vix_tile_name;
      TextView vixTileName = ViewBindings.findChildViewById(rootView, id);
      if (vixTileName == null) {
        break missingId;
      }

      // The root cast happens last, after all seven children are found. A root of another class
      // fails here with ClassCastException.
      return new VixAccountSlotTileBinding((LinearLayout) rootView, imgLockMaster,
          vixTileActionIcon, vixTileAvatarBg, vixTileAvatarFrame, vixTileAvatarImage, vixTileInitial,
          vixTileName);
    }
    // id holds the last value assigned before the break, which is the id of the child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
