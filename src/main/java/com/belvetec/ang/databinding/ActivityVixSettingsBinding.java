/*
 * Holds direct references to the views of the activity_vix_settings layout, so callers can reach
 * the account card, membership texts, update and support buttons and the toolbar without looking
 * them up again. Callers get an instance from inflate, which builds the layout, optionally adds it
 * to a parent and hands the root to bind, or from bind alone on a view tree that already exists.
 * bind resolves all twenty-two child views in alphabetical order of their id names and throws a
 * NullPointerException naming the first one that is absent, so a binding it returns never holds a
 * null field. The root must be a ConstraintLayout, because bind casts it to that type.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

public final class ActivityVixSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor from the lookups in bind,
   * and each points into the same view tree that getRoot returns.
   */
  @NonNull
  public final CardView vixSettingsAccountCard;

  @NonNull
  public final TextView vixSettingsAccountCode;

  @NonNull
  public final TextView vixSettingsAccountEmail;

  @NonNull
  public final TextView vixSettingsAccountStatus;

  @NonNull
  public final MaterialButton vixSettingsAttachEmail;

  @NonNull
  public final MaterialButton vixSettingsCheckUpdate;

  @NonNull
  public final MaterialButton vixSettingsCopyDebug;

  @NonNull
  public final TextView vixSettingsCurrentVersion;

  @NonNull
  public final MaterialButton vixSettingsExtendSubscription;

  @NonNull
  public final TextView vixSettingsFooter;

  @NonNull
  public final MaterialButton vixSettingsLogout;

  @NonNull
  public final TextView vixSettingsMemberHint;

  @NonNull
  public final LinearLayout vixSettingsMemberPaymentInfo;

  @NonNull
  public final TextView vixSettingsMemberStatus;

  @NonNull
  public final LinearLayout vixSettingsProtectionEntry;

  @NonNull
  public final MaterialButton vixSettingsRefreshSub;

  @NonNull
  public final MaterialButton vixSettingsReonboard;

  @NonNull
  public final TextView vixSettingsSectionBody;

  @NonNull
  public final TextView vixSettingsSectionTitle;

  @NonNull
  public final TextView vixSettingsSupportHelper;

  @NonNull
  public final MaterialToolbar vixSettingsToolbar;

  @NonNull
  public final TextView vixSettingsUpdatesTitle;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate, which passes
   * the constructor only views it has already found to be non-null.
   */
  private ActivityVixSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView vixSettingsAccountCard, @NonNull TextView vixSettingsAccountCode,
      @NonNull TextView vixSettingsAccountEmail, @NonNull TextView vixSettingsAccountStatus,
      @NonNull MaterialButton vixSettingsAttachEmail, @NonNull MaterialButton vixSettingsCheckUpdate,
      @NonNull MaterialButton vixSettingsCopyDebug, @NonNull TextView vixSettingsCurrentVersion,
      @NonNull MaterialButton vixSettingsExtendSubscription, @NonNull TextView vixSettingsFooter,
      @NonNull MaterialButton vixSettingsLogout, @NonNull TextView vixSettingsMemberHint,
      @NonNull LinearLayout vixSettingsMemberPaymentInfo, @NonNull TextView vixSettingsMemberStatus,
      @NonNull LinearLayout vixSettingsProtectionEntry, @NonNull MaterialButton vixSettingsRefreshSub,
      @NonNull MaterialButton vixSettingsReonboard, @NonNull TextView vixSettingsSectionBody,
      @NonNull TextView vixSettingsSectionTitle, @NonNull TextView vixSettingsSupportHelper,
      @NonNull MaterialToolbar vixSettingsToolbar, @NonNull TextView vixSettingsUpdatesTitle) {
    this.rootView = rootView;
    this.vixSettingsAccountCard = vixSettingsAccountCard;
    this.vixSettingsAccountCode = vixSettingsAccountCode;
    this.vixSettingsAccountEmail = vixSettingsAccountEmail;
    this.vixSettingsAccountStatus = vixSettingsAccountStatus;
    this.vixSettingsAttachEmail = vixSettingsAttachEmail;
    this.vixSettingsCheckUpdate = vixSettingsCheckUpdate;
    this.vixSettingsCopyDebug = vixSettingsCopyDebug;
    this.vixSettingsCurrentVersion = vixSettingsCurrentVersion;
    this.vixSettingsExtendSubscription = vixSettingsExtendSubscription;
    this.vixSettingsFooter = vixSettingsFooter;
    this.vixSettingsLogout = vixSettingsLogout;
    this.vixSettingsMemberHint = vixSettingsMemberHint;
    this.vixSettingsMemberPaymentInfo = vixSettingsMemberPaymentInfo;
    this.vixSettingsMemberStatus = vixSettingsMemberStatus;
    this.vixSettingsProtectionEntry = vixSettingsProtectionEntry;
    this.vixSettingsRefreshSub = vixSettingsRefreshSub;
    this.vixSettingsReonboard = vixSettingsReonboard;
    this.vixSettingsSectionBody = vixSettingsSectionBody;
    this.vixSettingsSectionTitle = vixSettingsSectionTitle;
    this.vixSettingsSupportHelper = vixSettingsSupportHelper;
    this.vixSettingsToolbar = vixSettingsToolbar;
    this.vixSettingsUpdatesTitle = vixSettingsUpdatesTitle;
  }

  /**
   * Returns the exact ConstraintLayout that was handed to bind, so it is the view to place on
   * screen when the binding came from inflate with no parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching; with a null parent the inflater has no container to
   * build layout params from, so the root's XML layout parameters are not applied until it is
   * added somewhere.
   */
  @NonNull
  public static ActivityVixSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot fixed to false, so the inflater uses parent only to create the
   * root's layout params and returns the layout's own root rather than the parent.
   */
  @NonNull
  public static ActivityVixSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vix_settings, parent, false);
    // The root is added by hand after inflation, so bind always receives the layout root;
    // attachToParent true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view among the descendants of rootView and builds the binding only if
   * all of them are found.
   */
  @NonNull
  public static ActivityVixSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Every failed lookup breaks out to the shared error path after this block; the block cannot
    // end any other way, because its last statement returns.
    missingId: {
      // id is assigned before each lookup rather than after, which keeps it equal to the missing
      // view's id at the moment of a break.
      id = R.id.vix_settings_account_card;
      // findChildViewById returns the view with an unchecked generic cast, so a view that has this
      // id but is not a CardView fails here with a ClassCastException instead of being reported as
      // missing.
      CardView vixSettingsAccountCard = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsAccountCard == null) {
        break missingId;
      }

      id = R.id.vix_settings_account_code;
      TextView vixSettingsAccountCode = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsAccountCode == null) {
        break missingId;
      }

      id = R.id.vix_settings_account_email;
      TextView vixSettingsAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsAccountEmail == null) {
        break missingId;
      }

      id = R.id.vix_settings_account_status;
      TextView vixSettingsAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsAccountStatus == null) {
        break missingId;
      }

      id = R.id.vix_settings_attach_email;
      MaterialButton vixSettingsAttachEmail = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsAttachEmail == null) {
        break missingId;
      }

      id = R.id.vix_settings_check_update;
      MaterialButton vixSettingsCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsCheckUpdate == null) {
        break missingId;
      }

      id = R.id.vix_settings_copy_debug;
      MaterialButton vixSettingsCopyDebug = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsCopyDebug == null) {
        break missingId;
      }

      id = R.id.vix_settings_current_version;
      TextView vixSettingsCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsCurrentVersion == null) {
        break missingId;
      }

      id = R.id.vix_settings_extend_subscription;
      MaterialButton vixSettingsExtendSubscription = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsExtendSubscription == null) {
        break missingId;
      }

      // Example: if every view from vix_settings_account_card to vix_settings_extend_subscription
      // is found but vix_settings_footer is absent, id holds R.id.vix_settings_footer at the
      // break, and the exception names only that view even if later ones are missing too.
      id = R.id.vix_settings_footer;
      TextView vixSettingsFooter = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsFooter == null) {
        break missingId;
      }

      id = R.id.vix_settings_logout;
      MaterialButton vixSettingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsLogout == null) {
        break missingId;
      }

      id = R.id.vix_settings_member_hint;
      TextView vixSettingsMemberHint = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsMemberHint == null) {
        break missingId;
      }

      id = R.id.vix_settings_member_payment_info;
      LinearLayout vixSettingsMemberPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsMemberPaymentInfo == null) {
        break missingId;
      }

      id = R.id.vix_settings_member_status;
      TextView vixSettingsMemberStatus = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsMemberStatus == null) {
        break missingId;
      }

      id = R.id.vix_settings_protection_entry;
      LinearLayout vixSettingsProtectionEntry = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsProtectionEntry == null) {
        break missingId;
      }

      id = R.id.vix_settings_refresh_sub;
      MaterialButton vixSettingsRefreshSub = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsRefreshSub == null) {
        break missingId;
      }

      id = R.id.vix_settings_reonboard;
      MaterialButton vixSettingsReonboard = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsReonboard == null) {
        break missingId;
      }

      id = R.id.vix_settings_section_body;
      TextView vixSettingsSectionBody = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsSectionBody == null) {
        break missingId;
      }

      id = R.id.vix_settings_section_title;
      TextView vixSettingsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsSectionTitle == null) {
        break missingId;
      }

      id = R.id.vix_settings_support_helper;
      TextView vixSettingsSupportHelper = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsSupportHelper == null) {
        break missingId;
      }

      id = R.id.vix_settings_toolbar;
      MaterialToolbar vixSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.vix_settings_updates_title;
      TextView vixSettingsUpdatesTitle = ViewBindings.findChildViewById(rootView, id);
      if (vixSettingsUpdatesTitle == null) {
        break missingId;
      }

      // The cast runs only after all twenty-two lookups succeed, and it throws a
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityVixSettingsBinding((ConstraintLayout) rootView, vixSettingsAccountCard,
          vixSettingsAccountCode, vixSettingsAccountEmail, vixSettingsAccountStatus,
          vixSettingsAttachEmail, vixSettingsCheckUpdate, vixSettingsCopyDebug,
          vixSettingsCurrentVersion, vixSettingsExtendSubscription, vixSettingsFooter,
          vixSettingsLogout, vixSettingsMemberHint, vixSettingsMemberPaymentInfo,
          vixSettingsMemberStatus, vixSettingsProtectionEntry, vixSettingsRefreshSub,
          vixSettingsReonboard, vixSettingsSectionBody, vixSettingsSectionTitle,
          vixSettingsSupportHelper, vixSettingsToolbar, vixSettingsUpdatesTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view by its XML id rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never receives a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
