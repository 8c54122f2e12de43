/*
 * Binds the two text inputs of the suggest-exclusion dialog layout, the label input and the
 * package input, to final typed fields. inflate creates the tree and delegates to bind. bind finds
 * both inputs, throws a NullPointerException naming the first ID that is absent, and casts the
 * root to LinearLayout.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;

/**
 * ViewBinding for res/layout/dialog_vix_suggest_exclusion.xml
 */
public final class DialogVixSuggestExclusionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Both inputs are Material TextInputEditText, so a plain EditText under either ID fails bind
     * with ClassCastException.
     */
    @NonNull
    public final TextInputEditText vixSuggestLabel;

    @NonNull
    public final TextInputEditText vixSuggestPkg;

    /**
     * Both inputs share one type, so the label must come before the package here and in the call
     * from bind.
     */
    private DialogVixSuggestExclusionBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextInputEditText vixSuggestLabel,
            @NonNull TextInputEditText vixSuggestPkg
    ) {
        this.rootView = rootView;
        this.vixSuggestLabel = vixSuggestLabel;
        this.vixSuggestPkg = vixSuggestPkg;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVixSuggestExclusionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVixSuggestExclusionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // If attachToParent is true while parent is null, addView throws NullPointerException
        // before bind runs.
        View root = inflater.inflate(R.layout.dialog_vix_suggest_exclusion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVixSuggestExclusionBinding bind(@NonNull View rootView) {
        // The label is checked before the package field, so when both are absent, the label's ID
        // is the one reported.
        int id = R.id.vix_suggest_label;
        TextInputEditText vixSuggestLabel = ViewBindings.findChildViewById(rootView, id);
        if (vixSuggestLabel == null) {
            throw missingViewException(rootView, id);
        }

        id = R.id.vix_suggest_pkg;
        TextInputEditText vixSuggestPkg = ViewBindings.findChildViewById(rootView, id);
        if (vixSuggestPkg == null) {
            throw missingViewException(rootView, id);
        }

        // The cast runs last, so a root of any other class throws ClassCastException after both
        // lookups have succeeded.
        return new DialogVixSuggestExclusionBinding(
                (LinearLayout) rootView,
                vixSuggestLabel,
                vixSuggestPkg
        );
    }

    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
