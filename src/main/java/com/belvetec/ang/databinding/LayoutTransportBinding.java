/*
 * Binds the transport settings layout to final typed fields: four text inputs, two container rows,
 * two spinners and three text labels. inflate builds the tree from R.layout.layout_transport and
 * forwards it to bind, attaching it to the parent when asked. bind can also wrap a tree built
 * elsewhere. It resolves eleven IDs in a fixed sequence, throws a NullPointerException naming the
 * first one that is absent, and then casts the root to LinearLayout. Fields are set once in the
 * private constructor and never reassigned.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

/**
 * Holds only view references and sets no adapters, listeners or visibility, so spinner contents
 * and which rows are shown are left to the caller.
 */
public final class LayoutTransportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etExtra;
    @NonNull
    public final EditText etFm;
    @NonNull
    public final EditText etPath;
    @NonNull
    public final EditText etRequestHost;
    @NonNull
    public final LinearLayout layoutExtra;
    @NonNull
    public final LinearLayout layoutFm;
    @NonNull
    public final Spinner spHeaderType;
    /**
     * This field is a TextView, not a Spinner, so bind requires a TextView or a subclass of it
     * under this ID.
     */
    @NonNull
    public final TextView spHeaderTypeTitle;
    @NonNull
    public final Spinner spNetwork;
    @NonNull
    public final TextView tvPath;
    @NonNull
    public final TextView tvRequestHost;

    /**
     * The four EditText, two LinearLayout, two Spinner and three TextView parameters are
     * positional. Any swap within one type compiles but binds the wrong view, so keep this order
     * matched to the call in bind.
     */
    private LayoutTransportBinding(@NonNull LinearLayout rootView,
                                   @NonNull EditText etExtra,
                                   @NonNull EditText etFm,
                                   @NonNull EditText etPath,
                                   @NonNull EditText etRequestHost,
                                   @NonNull LinearLayout layoutExtra,
                                   @NonNull LinearLayout layoutFm,
                                   @NonNull Spinner spHeaderType,
                                   @NonNull TextView spHeaderTypeTitle,
                                   @NonNull Spinner spNetwork,
                                   @NonNull TextView tvPath,
                                   @NonNull TextView tvRequestHost) {
        this.rootView = rootView;
        this.etExtra = etExtra;
        this.etFm = etFm;
        this.etPath = etPath;
        this.etRequestHost = etRequestHost;
        this.layoutExtra = layoutExtra;
        this.layoutFm = layoutFm;
        this.spHeaderType = spHeaderType;
        this.spHeaderTypeTitle = spHeaderTypeTitle;
        this.spNetwork = spNetwork;
        this.tvPath = tvPath;
        this.tvRequestHost = tvRequestHost;
    }

    /**
     * Returns the root typed as LinearLayout, so callers can use its own methods without a cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes produce no LayoutParams and nothing
     * is attached.
     */
    @NonNull
    public static LayoutTransportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTransportBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent supplies LayoutParams while attachToRoot stays false. A true attachToParent
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_transport, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attachment happens before binding, so if a required view is missing, the exception
        // leaves the root already inside parent.
        return bind(root);
    }

    @NonNull
    public static LayoutTransportBinding bind(@NonNull View rootView) {
        int id;

        // findChildViewById searches below rootView but not rootView itself, so none of these IDs
        // may sit on the root. Checks run alphabetically by ID, and only the first missing ID is
        // reported.
        id = R.id.et_extra;
        EditText etExtra = ViewBindings.findChildViewById(rootView, id);
        if (etExtra == null) throw missingViewException(rootView, id);

        id = R.id.et_fm;
        EditText etFm = ViewBindings.findChildViewById(rootView, id);
        if (etFm == null) throw missingViewException(rootView, id);

        id = R.id.et_path;
        EditText etPath = ViewBindings.findChildViewById(rootView, id);
        if (etPath == null) throw missingViewException(rootView, id);

        id = R.id.et_request_host;
        EditText etRequestHost = ViewBindings.findChildViewById(rootView, id);
        if (etRequestHost == null) throw missingViewException(rootView, id);

        id = R.id.layout_extra;
        LinearLayout layoutExtra = ViewBindings.findChildViewById(rootView, id);
        if (layoutExtra == null) throw missingViewException(rootView, id);

        id = R.id.layout_fm;
        LinearLayout layoutFm = ViewBindings.findChildViewById(rootView, id);
        if (layoutFm == null) throw missingViewException(rootView, id);

        id = R.id.sp_header_type;
        Spinner spHeaderType = ViewBindings.findChildViewById(rootView, id);
        if (spHeaderType == null) throw missingViewException(rootView, id);

        id = R.id.sp_header_type_title;
        TextView spHeaderTypeTitle = ViewBindings.findChildViewById(rootView, id);
        if (spHeaderTypeTitle == null) throw missingViewException(rootView, id);

        id = R.id.sp_network;
        Spinner spNetwork = ViewBindings.findChildViewById(rootView, id);
        if (spNetwork == null) throw missingViewException(rootView, id);

        id = R.id.tv_path;
        TextView tvPath = ViewBindings.findChildViewById(rootView, id);
        if (tvPath == null) throw missingViewException(rootView, id);

        id = R.id.tv_request_host;
        TextView tvRequestHost = ViewBindings.findChildViewById(rootView, id);
        if (tvRequestHost == null) throw missingViewException(rootView, id);

        // The cast runs after all eleven lookups, so a root of another class fails with
        // ClassCastException only once every child was found.
        return new LayoutTransportBinding((LinearLayout) rootView,
                etExtra,
                etFm,
                etPath,
                etRequestHost,
                layoutExtra,
                layoutFm,
                spHeaderType,
                spHeaderTypeTitle,
                spNetwork,
                tvPath,
                tvRequestHost);
    }

    /**
     * Returned rather than thrown, so each check in bind stays a single throw line, and the
     * message names the resource instead of the raw int.
     */
    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
