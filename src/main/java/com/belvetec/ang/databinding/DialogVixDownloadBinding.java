/*
 * Binds the download dialog layout to typed, final fields: a title, a hint, a status text, a
 * progress bar with its text, and cancel and retry buttons. inflate builds the tree and forwards
 * it to bind, and bind can also be called on a tree that already exists. bind resolves seven IDs
 * in a fixed sequence, throws on the first one that is absent, and then casts the root to
 * LinearLayout. Three fields use Material component types, so the layout must use those classes,
 * or subclasses of them, under the matching IDs.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetec.ang.R;

/**
 * ViewBinding für res/layout/dialog_vix_download.xml
 */
public final class DialogVixDownloadBinding implements ViewBinding {

    // Wir nutzen LinearLayout, da das Root-Element deiner Datei einer ist.
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is checked non-null in bind before construction, so callers can use these
     * views directly.
     */
    @NonNull
    public final MaterialButton vixDownloadCancel;

    @NonNull
    public final TextView vixDownloadHint;

    /**
     * A plain android.widget.ProgressBar under this ID would fail bind with ClassCastException,
     * because the field requires the Material indicator class.
     */
    @NonNull
    public final LinearProgressIndicator vixDownloadProgressBar;

    @NonNull
    public final TextView vixDownloadProgressText;

    @NonNull
    public final MaterialButton vixDownloadRetry;

    /**
     * Typed as TextView, so the view under this ID must be a TextView or a subclass of it,
     * whatever its name suggests.
     */
    @NonNull
    public final TextView vixDownloadStatusCard;

    @NonNull
    public final TextView vixDownloadTitle;

    /**
     * Parameter order must match the call in bind. Two MaterialButtons and four TextViews share
     * types, so a swap would compile but wire the wrong fields.
     */
    private DialogVixDownloadBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton vixDownloadCancel,
            @NonNull TextView vixDownloadHint,
            @NonNull LinearProgressIndicator vixDownloadProgressBar,
            @NonNull TextView vixDownloadProgressText,
            @NonNull MaterialButton vixDownloadRetry,
            @NonNull TextView vixDownloadStatusCard,
            @NonNull TextView vixDownloadTitle
    ) {
        this.rootView = rootView;
        this.vixDownloadCancel = vixDownloadCancel;
        this.vixDownloadHint = vixDownloadHint;
        this.vixDownloadProgressBar = vixDownloadProgressBar;
        this.vixDownloadProgressText = vixDownloadProgressText;
        this.vixDownloadRetry = vixDownloadRetry;
        this.vixDownloadStatusCard = vixDownloadStatusCard;
        this.vixDownloadTitle = vixDownloadTitle;
    }

    /**
     * Returns the root as a LinearLayout rather than a View, so callers need no cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout attributes get no LayoutParams and the dialog view is left
     * unattached.
     */
    @NonNull
    public static DialogVixDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVixDownloadBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is used only to build LayoutParams here. If attachToParent is true while
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_vix_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is attached before binding, so a failed bind leaves it inside parent.
        return bind(root);
    }

    @NonNull
    public static DialogVixDownloadBinding bind(@NonNull View rootView) {
        // Declared once and reassigned before each lookup, so the failing check can pass its
        // current ID to missingViewException.
        int id;
        
        id = R.id.vix_download_cancel;
        MaterialButton vixDownloadCancel = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadCancel == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_hint;
        TextView vixDownloadHint = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadHint == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_progress_bar;
        LinearProgressIndicator vixDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadProgressBar == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_progress_text;
        TextView vixDownloadProgressText = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadProgressText == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_retry;
        MaterialButton vixDownloadRetry = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadRetry == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_status_card;
        TextView vixDownloadStatusCard = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadStatusCard == null) throw missingViewException(rootView, id);

        id = R.id.vix_download_title;
        TextView vixDownloadTitle = ViewBindings.findChildViewById(rootView, id);
        if (vixDownloadTitle == null) throw missingViewException(rootView, id);

        // The root is cast last, so a root of another class is reported with ClassCastException
        // only after all seven children were found.
        return new DialogVixDownloadBinding(
                (LinearLayout) rootView,
                vixDownloadCancel,
                vixDownloadHint,
                vixDownloadProgressBar,
                vixDownloadProgressText,
                vixDownloadRetry,
                vixDownloadStatusCard,
                vixDownloadTitle
        );
    }

    /**
     * Returned rather than thrown, so each check in bind can stay a one-line throw.
     */
    @NonNull
    private static NullPointerException missingViewException(@NonNull View rootView, int id) {
        // The message names the resource, for example "com.belvetec.ang:id/vix_download_retry",
        // instead of the raw int.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
