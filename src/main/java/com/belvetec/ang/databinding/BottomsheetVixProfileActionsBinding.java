/*
 * Ties the views of the profile actions bottom sheet layout to typed, final fields so callers can
 * reach them without their own lookups. A caller gets an instance from one of the inflate methods,
 * which build the view tree and hand it to bind, or calls bind directly on a tree it already has.
 * bind looks up eleven child IDs in a fixed sequence and stops at the first one that is absent. It
 * then casts the root to LinearLayout and passes everything to the private constructor. Each field
 * is assigned once there, so an instance keeps pointing at the tree it was bound to.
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

/**
 * ViewBinding for res/layout/bottomsheet_vix_profile_actions.xml
 */
public final class BottomsheetVixProfileActionsBinding implements ViewBinding {
    /**
     * Root of the bound tree: it is the very view bind received, cast to LinearLayout, so getRoot
     * hands back the object the caller passed in.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is final and was checked non-null in bind before construction, so
     * callers can use these views without null checks for the life of the instance.
     */
    @NonNull
    public final LinearLayout vixProfileActionRename;
    @NonNull
    public final LinearLayout vixProfileActionSwitch;
    @NonNull
    public final LinearLayout vixProfileActionDelete;
    @NonNull
    public final ImageView vixProfileActionsAvatar;
    @NonNull
    public final TextView vixProfileActionsTitle;
    @NonNull
    public final LinearLayout vixProfileActionAvatar;
    @NonNull
    public final LinearLayout vixProfileActionInvite;
    /**
     * Declared as a plain View, so bind accepts whatever widget class the layout uses under this
     * ID without a cast failure.
     */
    @NonNull
    public final android.view.View vixProfileActionInviteDivider;
    @NonNull
    public final ImageView vixProfileActionInviteIcon;
    @NonNull
    public final TextView vixProfileActionInviteTitle;
    @NonNull
    public final TextView vixProfileActionInviteSub;

    /**
     * Arguments are positional and five of them are LinearLayouts, so bind must pass them in
     * exactly this order. Swapping two arguments of the same type would still compile but would
     * wire the wrong view to a field.
     */
    private BottomsheetVixProfileActionsBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout vixProfileActionRename,
            @NonNull LinearLayout vixProfileActionSwitch,
            @NonNull LinearLayout vixProfileActionDelete,
            @NonNull ImageView vixProfileActionsAvatar,
            @NonNull TextView vixProfileActionsTitle,
            @NonNull LinearLayout vixProfileActionAvatar,
            @NonNull LinearLayout vixProfileActionInvite,
            @NonNull android.view.View vixProfileActionInviteDivider,
            @NonNull ImageView vixProfileActionInviteIcon,
            @NonNull TextView vixProfileActionInviteTitle,
            @NonNull TextView vixProfileActionInviteSub
    ) {
        this.rootView = rootView;
        this.vixProfileActionRename = vixProfileActionRename;
        this.vixProfileActionSwitch = vixProfileActionSwitch;
        this.vixProfileActionDelete = vixProfileActionDelete;
        this.vixProfileActionsAvatar = vixProfileActionsAvatar;
        this.vixProfileActionsTitle = vixProfileActionsTitle;
        this.vixProfileActionAvatar = vixProfileActionAvatar;
        this.vixProfileActionInvite = vixProfileActionInvite;
        this.vixProfileActionInviteDivider = vixProfileActionInviteDivider;
        this.vixProfileActionInviteIcon = vixProfileActionInviteIcon;
        this.vixProfileActionInviteTitle = vixProfileActionInviteTitle;
        this.vixProfileActionInviteSub = vixProfileActionInviteSub;
    }

    /**
     * Narrows the ViewBinding return type from View to LinearLayout, so callers that need the
     * root's own type need no cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_width and layout_height produce no parent
     * LayoutParams and nothing is attached.
     */
    @NonNull
    public static BottomsheetVixProfileActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomsheetVixProfileActionsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams from the
        // parent while attachment is left to the step below. If attachToParent is true, parent
        // must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.bottomsheet_vix_profile_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attachment, so if a required view is missing, the exception is thrown
        // while the root is already added to parent.
        return bind(root);
    }

    @NonNull
    public static BottomsheetVixProfileActionsBinding bind(@NonNull View rootView) {
        // findChildViewById searches the children of rootView and their descendants, not rootView
        // itself. Lookups run in ID-name order rather than field order, so when several views are
        // absent, only the first in this sequence is named. A view of another class under an ID
        // fails at the assignment with ClassCastException instead.
        int id = R.id.vix_profile_action_avatar;
        LinearLayout vixProfileActionAvatar = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionAvatar == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_delete;
        LinearLayout vixProfileActionDelete = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionDelete == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_invite;
        LinearLayout vixProfileActionInvite = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionInvite == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_invite_divider;
        android.view.View vixProfileActionInviteDivider = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionInviteDivider == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_invite_icon;
        ImageView vixProfileActionInviteIcon = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionInviteIcon == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_invite_sub;
        TextView vixProfileActionInviteSub = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionInviteSub == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_invite_title;
        TextView vixProfileActionInviteTitle = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionInviteTitle == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_rename;
        LinearLayout vixProfileActionRename = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionRename == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_action_switch;
        LinearLayout vixProfileActionSwitch = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionSwitch == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_actions_avatar;
        ImageView vixProfileActionsAvatar = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionsAvatar == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_profile_actions_title;
        TextView vixProfileActionsTitle = ViewBindings.findChildViewById(rootView, id);
        if (vixProfileActionsTitle == null) {
            throw missingViewException(rootView, id);
        }

        // The root cast happens only after every child is found. A root that is not a LinearLayout
        // but has all its children therefore fails here with ClassCastException rather than
        // NullPointerException.
        return new BottomsheetVixProfileActionsBinding(
                (LinearLayout) rootView,
                vixProfileActionRename,
                vixProfileActionSwitch,
                vixProfileActionDelete,
                vixProfileActionsAvatar,
                vixProfileActionsTitle,
                vixProfileActionAvatar,
                vixProfileActionInvite,
                vixProfileActionInviteDivider,
                vixProfileActionInviteIcon,
                vixProfileActionInviteTitle,
                vixProfileActionInviteSub
        );
    }

    /**
     * Returns the exception instead of throwing it, so each check in bind reads as a throw
     * statement. The message turns the int ID into its resource name through the root's Resources.
     */
    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
