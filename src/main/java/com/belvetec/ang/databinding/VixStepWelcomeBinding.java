/*
 * Wraps an inflated welcome-step layout so callers get each of its 23 child views as a typed
 * field, plus the top-level FrameLayout. Both inflate overloads inflate R.layout.vix_step_welcome
 * and pass the root to bind. bind looks up every child by id in a fixed order, then either builds
 * the binding through the private constructor or throws on the first id it cannot find. The
 * instance holds no other state: all views are captured once at construction and never reassigned.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

/**
 * Binding for the welcome step layout ({@code R.layout.vix_step_welcome}).
 */
public final class VixStepWelcomeBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to FrameLayout. getRoot returns this same object, so adding it
     * to a hierarchy or removing it moves every bound child with it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Like every public view field below, it is final and only ever set from a view that bind
     * found under the root. Callers may use it without a null check for the life of the binding.
     */
    @NonNull
    public final LinearLayout vixAccountPickerBlock;

    /**
     * Nothing in this class attaches an adapter to this RecyclerView; it reaches callers exactly
     * as the layout inflated it.
     */
    @NonNull
    public final RecyclerView vixAccountSlotGrid;

    @NonNull
    public final LinearLayout vixAccountSlotList;

    @NonNull
    public final MaterialButton vixCheckUpdate;

    /**
     * Each view is found by id anywhere below the root, not by position. How deeply a view is
     * nested in the layout therefore does not change how it is exposed here.
     */
    @NonNull
    public final NestedScrollView vixEmailBlock;

    @NonNull
    public final TextInputEditText vixEmailInput;

    @NonNull
    public final TextInputLayout vixEmailLayout;

    @NonNull
    public final ImageView vixHeroBanner;

    @NonNull
    public final MaterialButton vixInviteOpenBtn;

    @NonNull
    public final LinearLayout vixLegacyBlock;

    @NonNull
    public final TextInputEditText vixLegacyInput;

    @NonNull
    public final TextInputLayout vixLegacyInputLayout;

    @NonNull
    public final MaterialButton vixLegacyOpenBtn;

    @NonNull
    public final MaterialButton vixLegacyToggle;

    @NonNull
    public final ImageView vixLogoGlow;

    @NonNull
    public final ImageView vixMascot;

    @NonNull
    public final TextView vixPrivacyLine;

    @NonNull
    public final MaterialButton vixSendCodeBtn;

    @NonNull
    public final MaterialButton vixSigninGoogle;

    @NonNull
    public final TextView vixSubtitle;

    @NonNull
    public final TextView vixTagline;

    @NonNull
    public final TextView vixTitle;

    @NonNull
    public final MaterialButton vixUseOtherEmailBtn;

    /**
     * Private, so bind is the only way to create an instance, and every argument has already
     * passed its null check there.
     */
    private VixStepWelcomeBinding(@NonNull FrameLayout rootView,
                                  @NonNull LinearLayout vixAccountPickerBlock,
                                  @NonNull RecyclerView vixAccountSlotGrid,
                                  @NonNull LinearLayout vixAccountSlotList,
                                  @NonNull MaterialButton vixCheckUpdate,
                                  @NonNull NestedScrollView vixEmailBlock,
                                  @NonNull TextInputEditText vixEmailInput,
                                  @NonNull TextInputLayout vixEmailLayout,
                                  @NonNull ImageView vixHeroBanner,
                                  @NonNull MaterialButton vixInviteOpenBtn,
                                  @NonNull LinearLayout vixLegacyBlock,
                                  @NonNull TextInputEditText vixLegacyInput,
                                  @NonNull TextInputLayout vixLegacyInputLayout,
                                  @NonNull MaterialButton vixLegacyOpenBtn,
                                  @NonNull MaterialButton vixLegacyToggle,
                                  @NonNull ImageView vixLogoGlow,
                                  @NonNull ImageView vixMascot,
                                  @NonNull TextView vixPrivacyLine,
                                  @NonNull MaterialButton vixSendCodeBtn,
                                  @NonNull MaterialButton vixSigninGoogle,
                                  @NonNull TextView vixSubtitle,
                                  @NonNull TextView vixTagline,
                                  @NonNull TextView vixTitle,
                                  @NonNull MaterialButton vixUseOtherEmailBtn) {
        // Stores references to the inflated views themselves, so changes made through a field show
        // up on screen directly.
        this.rootView = rootView;
        this.vixAccountPickerBlock = vixAccountPickerBlock;
        this.vixAccountSlotGrid = vixAccountSlotGrid;
        this.vixAccountSlotList = vixAccountSlotList;
        this.vixCheckUpdate = vixCheckUpdate;
        this.vixEmailBlock = vixEmailBlock;
        this.vixEmailInput = vixEmailInput;
        this.vixEmailLayout = vixEmailLayout;
        this.vixHeroBanner = vixHeroBanner;
        this.vixInviteOpenBtn = vixInviteOpenBtn;
        this.vixLegacyBlock = vixLegacyBlock;
        this.vixLegacyInput = vixLegacyInput;
        this.vixLegacyInputLayout = vixLegacyInputLayout;
        this.vixLegacyOpenBtn = vixLegacyOpenBtn;
        this.vixLegacyToggle = vixLegacyToggle;
        this.vixLogoGlow = vixLogoGlow;
        this.vixMascot = vixMascot;
        this.vixPrivacyLine = vixPrivacyLine;
        this.vixSendCodeBtn = vixSendCodeBtn;
        this.vixSigninGoogle = vixSigninGoogle;
        this.vixSubtitle = vixSubtitle;
        this.vixTagline = vixTagline;
        this.vixTitle = vixTitle;
        this.vixUseOtherEmailBtn = vixUseOtherEmailBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, LayoutInflater cannot resolve the
     * root's layout_ attributes against a container, and the returned root is not attached
     * anywhere.
     */
    @NonNull
    public static VixStepWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VixStepWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is always left to the explicit addView below, so the same root reaches bind
        // either way.
        View root = inflater.inflate(R.layout.vix_step_welcome, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; a null parent raises NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing child id surfaces as an exception from this call, possibly after the root
        // has already been added to parent.
        return bind(root);
    }

    /**
     * Requires rootView to be the FrameLayout root of this layout, or an equivalent view carrying
     * all 23 ids. The lookups run first and the cast comes only after they all succeed, so a
     * non-FrameLayout root with every id present fails with ClassCastException instead.
     */
    @NonNull
    public static VixStepWelcomeBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id of the
        // lookup that failed, which the code after the block turns into a name.
        int id;
        // Leaves the block with the id of the first view that is missing.
        missingId: {
            // id is reassigned just before each lookup, and this top-to-bottom order decides which
            // id is reported when several are missing. For example, if both vix_mascot and
            // vix_title are absent, only vix_mascot is named.
            id = R.id.vix_account_picker_block;
            LinearLayout vixAccountPickerBlock = ViewBindings.findChildViewById(rootView, id);
            if (vixAccountPickerBlock == null) {
                break missingId;
            }

            id = R.id.vix_account_slot_grid;
            // A view that has this id but another type is not treated as missing. The generic
            // result is cast at this assignment, which throws ClassCastException instead of
            // yielding null.
            RecyclerView vixAccountSlotGrid = ViewBindings.findChildViewById(rootView, id);
            if (vixAccountSlotGrid == null) {
                break missingId;
            }

            id = R.id.vix_account_slot_list;
            LinearLayout vixAccountSlotList = ViewBindings.findChildViewById(rootView, id);
            if (vixAccountSlotList == null) {
                break missingId;
            }

            id = R.id.vix_check_update;
            MaterialButton vixCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (vixCheckUpdate == null) {
                break missingId;
            }

            id = R.id.vix_email_block;
            NestedScrollView vixEmailBlock = ViewBindings.findChildViewById(rootView, id);
            if (vixEmailBlock == null) {
                break missingId;
            }

            id = R.id.vix_email_input;
            TextInputEditText vixEmailInput = ViewBindings.findChildViewById(rootView, id);
            if (vixEmailInput == null) {
                break missingId;
            }

            id = R.id.vix_email_layout;
            TextInputLayout vixEmailLayout = ViewBindings.findChildViewById(rootView, id);
            if (vixEmailLayout == null) {
                break missingId;
            }

            id = R.id.vix_hero_banner;
            ImageView vixHeroBanner = ViewBindings.findChildViewById(rootView, id);
            if (vixHeroBanner == null) {
                break missingId;
            }

            id = R.id.vix_invite_open_btn;
            MaterialButton vixInviteOpenBtn = ViewBindings.findChildViewById(rootView, id);
            if (vixInviteOpenBtn == null) {
                break missingId;
            }

            id = R.id.vix_legacy_block;
            LinearLayout vixLegacyBlock = ViewBindings.findChildViewById(rootView, id);
            if (vixLegacyBlock == null) {
                break missingId;
            }

            id = R.id.vix_legacy_input;
            TextInputEditText vixLegacyInput = ViewBindings.findChildViewById(rootView, id);
            if (vixLegacyInput == null) {
                break missingId;
            }

            id = R.id.vix_legacy_input_layout;
            TextInputLayout vixLegacyInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (vixLegacyInputLayout == null) {
                break missingId;
            }

            id = R.id.vix_legacy_open_btn;
            MaterialButton vixLegacyOpenBtn = ViewBindings.findChildViewById(rootView, id);
            if (vixLegacyOpenBtn == null) {
                break missingId;
            }

            id = R.id.vix_legacy_toggle;
            MaterialButton vixLegacyToggle = ViewBindings.findChildViewById(rootView, id);
            if (vixLegacyToggle == null) {
                break missingId;
            }

            id = R.id.vix_logo_glow;
            ImageView vixLogoGlow = ViewBindings.findChildViewById(rootView, id);
            if (vixLogoGlow == null) {
                break missingId;
            }

            id = R.id.vix_mascot;
            ImageView vixMascot = ViewBindings.findChildViewById(rootView, id);
            if (vixMascot == null) {
                break missingId;
            }

            id = R.id.vix_privacy_line;
            TextView vixPrivacyLine = ViewBindings.findChildViewById(rootView, id);
            if (vixPrivacyLine == null) {
                break missingId;
            }

            id = R.id.vix_send_code_btn;
            MaterialButton vixSendCodeBtn = ViewBindings.findChildViewById(rootView, id);
            if (vixSendCodeBtn == null) {
                break missingId;
            }

            id = R.id.vix_signin_google;
            MaterialButton vixSigninGoogle = ViewBindings.findChildViewById(rootView, id);
            if (vixSigninGoogle == null) {
                break missingId;
            }

            id = R.id.vix_subtitle;
            TextView vixSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (vixSubtitle == null) {
                break missingId;
            }

            id = R.id.vix_tagline;
            TextView vixTagline = ViewBindings.findChildViewById(rootView, id);
            if (vixTagline == null) {
                break missingId;
            }

            id = R.id.vix_title;
            TextView vixTitle = ViewBindings.findChildViewById(rootView, id);
            if (vixTitle == null) {
                break missingId;
            }

            id = R.id.vix_use_other_email_btn;
            MaterialButton vixUseOtherEmailBtn = ViewBindings.findChildViewById(rootView, id);
            if (vixUseOtherEmailBtn == null) {
                break missingId;
            }

            // Reached only when all 23 lookups returned non-null views. The new binding keeps
            // references to those views and to the root.
            return new VixStepWelcomeBinding((FrameLayout) rootView, vixAccountPickerBlock, vixAccountSlotGrid,
                    vixAccountSlotList, vixCheckUpdate, vixEmailBlock, vixEmailInput, vixEmailLayout, vixHeroBanner,
                    vixInviteOpenBtn, vixLegacyBlock, vixLegacyInput, vixLegacyInputLayout, vixLegacyOpenBtn,
                    vixLegacyToggle, vixLogoGlow, vixMascot, vixPrivacyLine, vixSendCodeBtn, vixSigninGoogle,
                    vixSubtitle, vixTagline, vixTitle, vixUseOtherEmailBtn);
        }
        // Runs only after a break. getResourceName turns the numeric id into its full resource
        // name in package:type/entry form, so the message names the layout id, for example one
        // ending in id/vix_title, rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown rather than returning a partial binding, so no instance
        // ever exists with an unset field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
