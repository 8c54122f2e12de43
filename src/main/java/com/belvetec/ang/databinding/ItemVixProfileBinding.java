/*
 * Binds a profile row layout, with its badge, name and status texts and an avatar view, to final
 * fields, and returns a LinearLayout root through the ViewBinding contract. inflate creates the
 * row and passes it to bind. bind requires all four IDs, throws a NullPointerException naming the
 * first one missing, and then casts the root.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

/**
 * ViewBinding für res/layout/item_vix_profile.xml
 */
public final class ItemVixProfileBinding implements ViewBinding {

    // Das Root-Element deiner XML ist ein LinearLayout
    @NonNull
    private final LinearLayout rootView;

    /**
     * These IDs are camelCase and match the field names one to one, so R.id uses the same spelling
     * as each field.
     */
    @NonNull
    public final TextView tvProfileBadge;

    @NonNull
    public final TextView tvProfileName;

    @NonNull
    public final TextView tvProfileStatus;

    /**
     * Typed as a plain View, so any widget under this ID passes bind, and callers that need a
     * subtype must cast it themselves.
     */
    @NonNull
    public final View vAvatarCircle;

    /**
     * Three TextView parameters sit side by side, so bind must pass the badge, name and status in
     * exactly this order.
     */
    private ItemVixProfileBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvProfileBadge,
            @NonNull TextView tvProfileName,
            @NonNull TextView tvProfileStatus,
            @NonNull View vAvatarCircle
    ) {
        this.rootView = rootView;
        this.tvProfileBadge = tvProfileBadge;
        this.tvProfileName = tvProfileName;
        this.tvProfileStatus = tvProfileStatus;
        this.vAvatarCircle = vAvatarCircle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVixProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no LayoutParams from its XML attributes and stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVixProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException before any binding.
        View root = inflater.inflate(R.layout.item_vix_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVixProfileBinding bind(@NonNull View rootView) {
        // One variable carries each ID in turn, so the failing check reports the ID it was looking
        // for.
        int id;

        id = R.id.tvProfileBadge;
        TextView tvProfileBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvProfileBadge == null) throw missingViewException(rootView, id);

        id = R.id.tvProfileName;
        TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
        if (tvProfileName == null) throw missingViewException(rootView, id);

        id = R.id.tvProfileStatus;
        TextView tvProfileStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvProfileStatus == null) throw missingViewException(rootView, id);

        id = R.id.vAvatarCircle;
        View vAvatarCircle = ViewBindings.findChildViewById(rootView, id);
        if (vAvatarCircle == null) throw missingViewException(rootView, id);

        // The cast comes after all four lookups, so a root that is not a LinearLayout throws
        // ClassCastException rather than NullPointerException.
        return new ItemVixProfileBinding(
                (LinearLayout) rootView,
                tvProfileBadge,
                tvProfileName,
                tvProfileStatus,
                vAvatarCircle
        );
    }

    /**
     * Builds, rather than throws, an exception whose message names the resource behind the int ID.
     */
    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
