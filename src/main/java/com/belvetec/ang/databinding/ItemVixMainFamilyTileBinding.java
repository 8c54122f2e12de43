/*
 * Binds one family tile layout to final typed fields: its avatar background, ring and letter, a
 * delete mark, a badge container, a name and a status text. inflate builds a tile, optionally
 * attaches it to a parent, and hands it to bind. bind resolves seven IDs in order, stops with a
 * NullPointerException naming the first one missing, and casts the root to LinearLayout. Instances
 * hold no state besides these view references.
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
 * ViewBinding for res/layout/item_vix_main_family_tile.xml
 */
public final class ItemVixMainFamilyTileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView tileAvatarBg;

    @NonNull
    public final TextView tileAvatarLetter;

    @NonNull
    public final ImageView tileAvatarRing;

    @NonNull
    public final ImageView tileDeleteX;

    /**
     * A FrameLayout container, so bind accepts it only if the view under this ID is a FrameLayout
     * or a subclass of it.
     */
    @NonNull
    public final FrameLayout tileMasterBadge;

    @NonNull
    public final TextView tileName;

    /**
     * Typed as TextView rather than ImageView, so the layout must put a TextView, or a subclass of
     * it, under this ID.
     */
    @NonNull
    public final TextView tileStatusDot;

    /**
     * Arguments are positional. The three ImageViews, and likewise the three TextViews, could be
     * swapped without a type error, so keep this order in step with the call in bind.
     */
    private ItemVixMainFamilyTileBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView tileAvatarBg,
            @NonNull TextView tileAvatarLetter,
            @NonNull ImageView tileAvatarRing,
            @NonNull ImageView tileDeleteX,
            @NonNull FrameLayout tileMasterBadge,
            @NonNull TextView tileName,
            @NonNull TextView tileStatusDot
    ) {
        this.rootView = rootView;
        this.tileAvatarBg = tileAvatarBg;
        this.tileAvatarLetter = tileAvatarLetter;
        this.tileAvatarRing = tileAvatarRing;
        this.tileDeleteX = tileDeleteX;
        this.tileMasterBadge = tileMasterBadge;
        this.tileName = tileName;
        this.tileStatusDot = tileStatusDot;
    }

    /**
     * Narrows the return type to LinearLayout, so callers need no cast to reach the root's own
     * API.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the tile root's layout_width and layout_height produce no LayoutParams.
     * Pass a parent through the three-argument form when those attributes should apply.
     */
    @NonNull
    public static ItemVixMainFamilyTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVixMainFamilyTileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies LayoutParams here, and attachment happens below. attachToParent
        // set to true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_vix_main_family_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVixMainFamilyTileBinding bind(@NonNull View rootView) {
        // Checks run in ID-name order, so with several IDs missing, the first in this sequence is
        // the one reported. A view of the wrong class under an ID fails at the assignment with
        // ClassCastException.
        int id = R.id.tile_avatar_bg;
        ImageView tileAvatarBg = ViewBindings.findChildViewById(rootView, id);
        if (tileAvatarBg == null) throw missingViewException(rootView, id);

        id = R.id.tile_avatar_letter;
        TextView tileAvatarLetter = ViewBindings.findChildViewById(rootView, id);
        if (tileAvatarLetter == null) throw missingViewException(rootView, id);

        id = R.id.tile_avatar_ring;
        ImageView tileAvatarRing = ViewBindings.findChildViewById(rootView, id);
        if (tileAvatarRing == null) throw missingViewException(rootView, id);

        id = R.id.tile_delete_x;
        ImageView tileDeleteX = ViewBindings.findChildViewById(rootView, id);
        if (tileDeleteX == null) throw missingViewException(rootView, id);

        id = R.id.tile_master_badge;
        FrameLayout tileMasterBadge = ViewBindings.findChildViewById(rootView, id);
        if (tileMasterBadge == null) throw missingViewException(rootView, id);

        id = R.id.tile_name;
        TextView tileName = ViewBindings.findChildViewById(rootView, id);
        if (tileName == null) throw missingViewException(rootView, id);

        id = R.id.tile_status_dot;
        TextView tileStatusDot = ViewBindings.findChildViewById(rootView, id);
        if (tileStatusDot == null) throw missingViewException(rootView, id);

        // The root is cast only after all seven children were found, so a root of the wrong class
        // surfaces as ClassCastException.
        return new ItemVixMainFamilyTileBinding(
                (LinearLayout) rootView,
                tileAvatarBg,
                tileAvatarLetter,
                tileAvatarRing,
                tileDeleteX,
                tileMasterBadge,
                tileName,
                tileStatusDot
        );
    }

    /**
     * The message resolves the int ID to its resource name, which tells which layout entry is
     * absent.
     */
    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
