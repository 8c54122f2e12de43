/*
 * Binds the bottomsheet_vix_account_switcher layout: a LinearLayout root holding an add row, a
 * RecyclerView grid, a hint text and a slot list container. Instances come from inflate, which
 * inflates without attaching and then adds the root to parent only when asked, or from bind on a
 * tree that already exists. bind looks up the four views in alphabetical order of their id names
 * and throws a NullPointerException naming the first missing id, so every field of a binding it
 * returns is non-null.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class BottomsheetVixAccountSwitcherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout vixSwitcherAddRow;

  /**
   * Only the reference is held; nothing here sets an adapter or layout manager on the grid.
   */
  @NonNull
  public final RecyclerView vixSwitcherGrid;

  @NonNull
  public final TextView vixSwitcherHint;

  @NonNull
  public final LinearLayout vixSwitcherSlotList;

  private BottomsheetVixAccountSwitcherBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout vixSwitcherAddRow, @NonNull RecyclerView vixSwitcherGrid,
      @NonNull TextView vixSwitcherHint, @NonNull LinearLayout vixSwitcherSlotList) {
    this.rootView = rootView;
    this.vixSwitcherAddRow = vixSwitcherAddRow;
    this.vixSwitcherGrid = vixSwitcherGrid;
    this.vixSwitcherHint = vixSwitcherHint;
    this.vixSwitcherSlotList = vixSwitcherSlotList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetVixAccountSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetVixAccountSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_vix_account_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetVixAccountSwitcherBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup, so after a break id names the failed view; for
    // example, if the hint is absent the message names vix_switcher_hint and
    // vix_switcher_slot_list is never searched.
    missingId: {
      id = R.id.vix_switcher_add_row;
      LinearLayout vixSwitcherAddRow = ViewBindings.findChildViewById(rootView, id);
      if (vixSwitcherAddRow == null) {
        break missingId;
      }

      id = R.id.vix_switcher_grid;
      RecyclerView vixSwitcherGrid = ViewBindings.findChildViewById(rootView, id);
      if (vixSwitcherGrid == null) {
        break missingId;
      }

      id = R.id.vix_switcher_hint;
      TextView vixSwitcherHint = ViewBindings.findChildViewById(rootView, id);
      if (vixSwitcherHint == null) {
        break missingId;
      }

      id = R.id.vix_switcher_slot_list;
      LinearLayout vixSwitcherSlotList = ViewBindings.findChildViewById(rootView, id);
      if (vixSwitcherSlotList == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four lookups succeed, and it throws a
      // ClassCastException if the root has another type.
      return new BottomsheetVixAccountSwitcherBinding((LinearLayout) rootView, vixSwitcherAddRow,
          vixSwitcherGrid, vixSwitcherHint, vixSwitcherSlotList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
