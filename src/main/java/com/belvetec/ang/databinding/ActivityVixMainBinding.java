/*
 * Inflates or wraps the activity_vix_main layout, whose root is a CoordinatorLayout, and exposes
 * 37 of its descendants as typed public fields. These include Material buttons, a chip, a
 * RecyclerView, text and image views, and six view classes from the app's vix package. Both
 * inflate overloads end in bind, which resolves every child by ID in a fixed order and throws on
 * the first one missing, so an instance exists only when the whole set was found. The fields are
 * final and set once in the private constructor; the binding holds no other state and does nothing
 * with the views beyond handing them out.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.belvetec.ang.R;
import com.belvetec.ang.vix.VixAccountChip;
import com.belvetec.ang.vix.VixBannerView;
import com.belvetec.ang.vix.VixFaqAccordionView;
import com.belvetec.ang.vix.VixFooterBannerView;
import com.belvetec.ang.vix.VixGoodNewsView;
import com.belvetec.ang.vix.VixHexButton;

/**
 * ViewBinding binding for {@link R.layout#activity_vix_main}.
 */
public final class ActivityVixMainBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; it is the same object bind received, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and written only in the constructor, so a reference read from a
   * binding points at the same view for the binding's whole life; each field's type must match the
   * type bind assigns the lookup result to.
   */
  @NonNull
  public final VixAccountChip vixAccountChip;

  @NonNull
  public final AppBarLayout vixAppbar;

  @NonNull
  public final VixBannerView vixBanner;

  @NonNull
  public final MaterialButton vixConnect;

  /**
   * Typed as plain View, so any element carrying the vix_connect_glow ID satisfies it, and callers
   * get only the base View API without a cast.
   */
  @NonNull
  public final View vixConnectGlow;

  @NonNull
  public final TextView vixFamilyAddBtn;

  @NonNull
  public final TextView vixFamilyHeaderLabel;

  @NonNull
  public final Chip vixFamilyInviteChip;

  /**
   * Only the RecyclerView reference is bound; this class sets neither its adapter nor its layout
   * manager.
   */
  @NonNull
  public final RecyclerView vixFamilyRecycler;

  @NonNull
  public final LinearLayout vixFamilySection;

  @NonNull
  public final VixFaqAccordionView vixFaqAccordion;

  @NonNull
  public final TextView vixFooter;

  @NonNull
  public final VixFooterBannerView vixFooterBanner;

  @NonNull
  public final VixGoodNewsView vixGoodNews;

  @NonNull
  public final ImageView vixHeaderAvatarBg;

  @NonNull
  public final TextView vixHeaderAvatarLetter;

  @NonNull
  public final ImageView vixHeaderConnDot;

  @NonNull
  public final TextView vixHeaderEmail;

  @NonNull
  public final TextView vixHeaderProfileName;

  @NonNull
  public final ImageView vixHeaderRefreshBtn;

  @NonNull
  public final ImageView vixHeaderSettingsBtn;

  @NonNull
  public final LinearLayout vixHelpFooter;

  @NonNull
  public final LinearLayout vixLiveGroup;

  @NonNull
  public final MaterialButton vixMainCheckUpdateBtn;

  @NonNull
  public final MaterialButton vixMainRefreshSubsBtn;

  @NonNull
  public final MaterialButton vixMainSupportBtn;

  @NonNull
  public final LinearLayout vixProfileHeaderCard;

  @NonNull
  public final TextView vixStatus;

  @NonNull
  public final LinearLayout vixStatusGroup;

  @NonNull
  public final TextView vixStatusSub;

  @NonNull
  public final TextView vixTimer;

  @NonNull
  public final MaterialToolbar vixToolbar;

  @NonNull
  public final TextView vixTrafficRate;

  @NonNull
  public final TextView vixTrafficSession;

  @NonNull
  public final TextView vixTrafficStrip;

  /**
   * The vix_tv ID must be on an element of class VixHexButton or a subclass for bind to succeed.
   */
  @NonNull
  public final VixHexButton vixTv;

  @NonNull
  public final TextView vixVersionLabel;

  /**
   * Private, so the 37 arguments can only come from bind, in the same alphabetical-by-ID order
   * bind collects them; adding a view means changing the field list, this parameter list, the
   * assignments and the call in bind together.
   */
  private ActivityVixMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull VixAccountChip vixAccountChip, @NonNull AppBarLayout vixAppbar,
      @NonNull VixBannerView vixBanner, @NonNull MaterialButton vixConnect,
      @NonNull View vixConnectGlow, @NonNull TextView vixFamilyAddBtn,
      @NonNull TextView vixFamilyHeaderLabel, @NonNull Chip vixFamilyInviteChip,
      @NonNull RecyclerView vixFamilyRecycler, @NonNull LinearLayout vixFamilySection,
      @NonNull VixFaqAccordionView vixFaqAccordion, @NonNull TextView vixFooter,
      @NonNull VixFooterBannerView vixFooterBanner, @NonNull VixGoodNewsView vixGoodNews,
      @NonNull ImageView vixHeaderAvatarBg, @NonNull TextView vixHeaderAvatarLetter,
      @NonNull ImageView vixHeaderConnDot, @NonNull TextView vixHeaderEmail,
      @NonNull TextView vixHeaderProfileName, @NonNull ImageView vixHeaderRefreshBtn,
      @NonNull ImageView vixHeaderSettingsBtn, @NonNull LinearLayout vixHelpFooter,
      @NonNull LinearLayout vixLiveGroup, @NonNull MaterialButton vixMainCheckUpdateBtn,
      @NonNull MaterialButton vixMainRefreshSubsBtn, @NonNull MaterialButton vixMainSupportBtn,
      @NonNull LinearLayout vixProfileHeaderCard, @NonNull TextView vixStatus,
      @NonNull LinearLayout vixStatusGroup, @NonNull TextView vixStatusSub,
      @NonNull TextView vixTimer, @NonNull MaterialToolbar vixToolbar,
      @NonNull TextView vixTrafficRate, @NonNull TextView vixTrafficSession,
      @NonNull TextView vixTrafficStrip, @NonNull VixHexButton vixTv,
      @NonNull TextView vixVersionLabel) {
    this.rootView = rootView;
    this.vixAccountChip = vixAccountChip;
    this.vixAppbar = vixAppbar;
    this.vixBanner = vixBanner;
    this.vixConnect = vixConnect;
    this.vixConnectGlow = vixConnectGlow;
    this.vixFamilyAddBtn = vixFamilyAddBtn;
    this.vixFamilyHeaderLabel = vixFamilyHeaderLabel;
    this.vixFamilyInviteChip = vixFamilyInviteChip;
    this.vixFamilyRecycler = vixFamilyRecycler;
    this.vixFamilySection = vixFamilySection;
    this.vixFaqAccordion = vixFaqAccordion;
    this.vixFooter = vixFooter;
    this.vixFooterBanner = vixFooterBanner;
    this.vixGoodNews = vixGoodNews;
    this.vixHeaderAvatarBg = vixHeaderAvatarBg;
    this.vixHeaderAvatarLetter = vixHeaderAvatarLetter;
    this.vixHeaderConnDot = vixHeaderConnDot;
    this.vixHeaderEmail = vixHeaderEmail;
    this.vixHeaderProfileName = vixHeaderProfileName;
    this.vixHeaderRefreshBtn = vixHeaderRefreshBtn;
    this.vixHeaderSettingsBtn = vixHeaderSettingsBtn;
    this.vixHelpFooter = vixHelpFooter;
    this.vixLiveGroup = vixLiveGroup;
    this.vixMainCheckUpdateBtn = vixMainCheckUpdateBtn;
    this.vixMainRefreshSubsBtn = vixMainRefreshSubsBtn;
    this.vixMainSupportBtn = vixMainSupportBtn;
    this.vixProfileHeaderCard = vixProfileHeaderCard;
    this.vixStatus = vixStatus;
    this.vixStatusGroup = vixStatusGroup;
    this.vixStatusSub = vixStatusSub;
    this.vixTimer = vixTimer;
    this.vixToolbar = vixToolbar;
    this.vixTrafficRate = vixTrafficRate;
    this.vixTrafficSession = vixTrafficSession;
    this.vixTrafficStrip = vixTrafficStrip;
    this.vixTv = vixTv;
    this.vixVersionLabel = vixVersionLabel;
  }

  /**
   * Returns the concrete CoordinatorLayout rather than the View the interface declares, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the XML root's layout_ attributes have nothing to resolve against and are
   * dropped, and the returned root is detached.
   */
  @NonNull
  public static ActivityVixMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Both overloads share this path: inflate unattached, optionally add to parent, then bind, so a
   * missing view throws before the caller ever sees a binding.
   */
  @NonNull
  public static ActivityVixMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true LayoutInflater would return parent instead of the
    // inflated root, which bind must receive; parent is still passed so the root gets layout
    // params of the parent's type.
    View root = inflater.inflate(R.layout.activity_vix_main, parent, false);
    // A true flag with a null parent calls addView on null and throws NullPointerException; the
    // view is added before bind runs, so if bind then throws, the inflated view stays in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the expected IDs; ViewBindings.findChildViewById
   * searches the views below rootView, and rootView itself must be a CoordinatorLayout for the
   * final cast.
   */
  @NonNull
  public static ActivityVixMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing breaks
    // out of the labeled block with `id` still naming it for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order, so when several views are missing, the error names
      // the earliest one; with both vix_account_chip and vix_appbar absent, the message names
      // vix_account_chip.
      id = R.id.vix_account_chip;
      VixAccountChip vixAccountChip = ViewBindings.findChildViewById(rootView, id);
      if (vixAccountChip == null) {
        break missingId;
      }

      id = R.id.vix_appbar;
      AppBarLayout vixAppbar = ViewBindings.findChildViewById(rootView, id);
      if (vixAppbar == null) {
        break missingId;
      }

      id = R.id.vix_banner;
      VixBannerView vixBanner = ViewBindings.findChildViewById(rootView, id);
      if (vixBanner == null) {
        break missingId;
      }

      id = R.id.vix_connect;
      MaterialButton vixConnect = ViewBindings.findChildViewById(rootView, id);
      if (vixConnect == null) {
        break missingId;
      }

      id = R.id.vix_connect_glow;
      // Because the target type is View, this check can fail only when the ID is absent, never
      // because of the view's class.
      View vixConnectGlow = ViewBindings.findChildViewById(rootView, id);
      if (vixConnectGlow == null) {
        break missingId;
      }

      id = R.id.vix_family_add_btn;
      TextView vixFamilyAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixFamilyAddBtn == null) {
        break missingId;
      }

      id = R.id.vix_family_header_label;
      TextView vixFamilyHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (vixFamilyHeaderLabel == null) {
        break missingId;
      }

      id = R.id.vix_family_invite_chip;
      Chip vixFamilyInviteChip = ViewBindings.findChildViewById(rootView, id);
      if (vixFamilyInviteChip == null) {
        break missingId;
      }

      // A null result means no view with this ID exists below rootView; a view with the ID but of
      // a class that is not a RecyclerView instead throws ClassCastException at this typed
      // assignment.
      id = R.id.vix_family_recycler;
      RecyclerView vixFamilyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (vixFamilyRecycler == null) {
        break missingId;
      }

      id = R.id.vix_family_section;
      LinearLayout vixFamilySection = ViewBindings.findChildViewById(rootView, id);
      if (vixFamilySection == null) {
        break missingId;
      }

      id = R.id.vix_faq_accordion;
      VixFaqAccordionView vixFaqAccordion = ViewBindings.findChildViewById(rootView, id);
      if (vixFaqAccordion == null) {
        break missingId;
      }

      id = R.id.vix_footer;
      TextView vixFooter = ViewBindings.findChildViewById(rootView, id);
      if (vixFooter == null) {
        break missingId;
      }

      id = R.id.vix_footer_banner;
      VixFooterBannerView vixFooterBanner = ViewBindings.findChildViewById(rootView, id);
      if (vixFooterBanner == null) {
        break missingId;
      }

      id = R.id.vix_good_news;
      VixGoodNewsView vixGoodNews = ViewBindings.findChildViewById(rootView, id);
      if (vixGoodNews == null) {
        break missingId;
      }

      // `id` has to be assigned before the call, since the lookup reads it and the error path
      // after the break reads it again to name this view.
      id = R.id.vix_header_avatar_bg;
      ImageView vixHeaderAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderAvatarBg == null) {
        break missingId;
      }

      id = R.id.vix_header_avatar_letter;
      TextView vixHeaderAvatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderAvatarLetter == null) {
        break missingId;
      }

      id = R.id.vix_header_conn_dot;
      ImageView vixHeaderConnDot = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderConnDot == null) {
        break missingId;
      }

      id = R.id.vix_header_email;
      TextView vixHeaderEmail = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderEmail == null) {
        break missingId;
      }

      id = R.id.vix_header_profile_name;
      TextView vixHeaderProfileName = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderProfileName == null) {
        break missingId;
      }

      id = R.id.vix_header_refresh_btn;
      ImageView vixHeaderRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderRefreshBtn == null) {
        break missingId;
      }

      id = R.id.vix_header_settings_btn;
      ImageView vixHeaderSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixHeaderSettingsBtn == null) {
        break missingId;
      }

      id = R.id.vix_help_footer;
      LinearLayout vixHelpFooter = ViewBindings.findChildViewById(rootView, id);
      if (vixHelpFooter == null) {
        break missingId;
      }

      id = R.id.vix_live_group;
      LinearLayout vixLiveGroup = ViewBindings.findChildViewById(rootView, id);
      if (vixLiveGroup == null) {
        break missingId;
      }

      id = R.id.vix_main_check_update_btn;
      MaterialButton vixMainCheckUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixMainCheckUpdateBtn == null) {
        break missingId;
      }

      id = R.id.vix_main_refresh_subs_btn;
      MaterialButton vixMainRefreshSubsBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixMainRefreshSubsBtn == null) {
        break missingId;
      }

      id = R.id.vix_main_support_btn;
      MaterialButton vixMainSupportBtn = ViewBindings.findChildViewById(rootView, id);
      if (vixMainSupportBtn == null) {
        break missingId;
      }

      id = R.id.vix_profile_header_card;
      LinearLayout vixProfileHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (vixProfileHeaderCard == null) {
        break missingId;
      }

      id = R.id.vix_status;
      TextView vixStatus = ViewBindings.findChildViewById(rootView, id);
      if (vixStatus == null) {
        break missingId;
      }

      id = R.id.vix_status_group;
      LinearLayout vixStatusGroup = ViewBindings.findChildViewById(rootView, id);
      if (vixStatusGroup == null) {
        break missingId;
      }

      id = R.id.vix_status_sub;
      TextView vixStatusSub = ViewBindings.findChildViewById(rootView, id);
      if (vixStatusSub == null) {
        break missingId;
      }

      id = R.id.vix_timer;
      TextView vixTimer = ViewBindings.findChildViewById(rootView, id);
      if (vixTimer == null) {
        break missingId;
      }

      id = R.id.vix_toolbar;
      MaterialToolbar vixToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vixToolbar == null) {
        break missingId;
      }

      id = R.id.vix_traffic_rate;
      TextView vixTrafficRate = ViewBindings.findChildViewById(rootView, id);
      if (vixTrafficRate == null) {
        break missingId;
      }

      id = R.id.vix_traffic_session;
      TextView vixTrafficSession = ViewBindings.findChildViewById(rootView, id);
      if (vixTrafficSession == null) {
        break missingId;
      }

      id = R.id.vix_traffic_strip;
      TextView vixTrafficStrip = ViewBindings.findChildViewById(rootView, id);
      if (vixTrafficStrip == null) {
        break missingId;
      }

      // The VixHexButton type is enforced only by this assignment, so a view of another class with
      // the vix_tv ID throws ClassCastException, not the missing-view exception.
      id = R.id.vix_tv;
      VixHexButton vixTv = ViewBindings.findChildViewById(rootView, id);
      if (vixTv == null) {
        break missingId;
      }

      id = R.id.vix_version_label;
      TextView vixVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (vixVersionLabel == null) {
        break missingId;
      }

      // Reached only after all 37 lookups succeed; the root cast comes last, so a wrong root class
      // shows up only after every child has been found.
      return new ActivityVixMainBinding((CoordinatorLayout) rootView, vixAccountChip, vixAppbar,
          vixBanner, vixConnect, vixConnectGlow, vixFamilyAddBtn, vixFamilyHeaderLabel,
          vixFamilyInviteChip, vixFamilyRecycler, vixFamilySection, vixFaqAccordion, vixFooter,
          vixFooterBanner, vixGoodNews, vixHeaderAvatarBg, vixHeaderAvatarLetter, vixHeaderConnDot,
          vixHeaderEmail, vixHeaderProfileName, vixHeaderRefreshBtn, vixHeaderSettingsBtn,
          vixHelpFooter, vixLiveGroup, vixMainCheckUpdateBtn, vixMainRefreshSubsBtn,
          vixMainSupportBtn, vixProfileHeaderCard, vixStatus, vixStatusGroup, vixStatusSub,
          vixTimer, vixToolbar, vixTrafficRate, vixTrafficSession, vixTrafficStrip, vixTv,
          vixVersionLabel);
    }
    // getResourceName converts the numeric ID into a readable name of the form
    // package:id/vix_timer; this local may reuse the label's name because Java keeps labels in
    // their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the view's name is what callers get when the layout lacks
    // any required ID; they never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
