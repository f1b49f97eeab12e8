/*
 * Binds the system dialog layout: a LinearLayout root with cancel, confirm, message and title
 * TextViews found by id. inflate creates the root and passes it to bind. bind checks the four ids
 * in nested order and reaches the constructor only when every one is present, otherwise it throws
 * naming the first one missing.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;

/**
 * A view binding for the layout_system_dialog_fragment.xml layout file.
 */
public final class LayoutSystemDialogFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView cancelTextView;
    @NonNull
    public final TextView confirmTextView;
    @NonNull
    public final TextView messageTextView;
    @NonNull
    public final TextView titleTextView;

    public LayoutSystemDialogFragmentBinding(@NonNull LinearLayout rootLayout, @NonNull TextView cancelTextView, @NonNull TextView confirmTextView, @NonNull TextView messageTextView, @NonNull TextView titleTextView) {
        this.rootLayout = rootLayout;
        this.cancelTextView = cancelTextView;
        this.confirmTextView = confirmTextView;
        this.messageTextView = messageTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutSystemDialogFragmentBinding bind(@NonNull View view) {
        // The lookup order is tv_cancel, tv_confirm, tv_message, then tv_title. id always holds
        // the one being searched, so if tv_cancel and tv_confirm exist but tv_message does not,
        // the message names tv_message and tv_title is skipped.
        int id = R.id.tv_cancel;
        TextView cancelTextView = (TextView) ViewBindings.findChildViewById(view, id);
        if (cancelTextView != null) {
            id = R.id.tv_confirm;
            TextView confirmTextView = (TextView) ViewBindings.findChildViewById(view, id);
            if (confirmTextView != null) {
                id = R.id.tv_message;
                TextView messageTextView = (TextView) ViewBindings.findChildViewById(view, id);
                if (messageTextView != null) {
                    id = R.id.tv_title;
                    TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleTextView != null) {
                        // The root is cast to LinearLayout only after all four lookups succeed.
                        // Another root type throws ClassCastException here.
                        return new LayoutSystemDialogFragmentBinding((LinearLayout) view, cancelTextView, confirmTextView, messageTextView, titleTextView);
                    }
                }
            }
        }

        // Reached when any nested check fails. getResourceName turns the last searched id into its
        // full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutSystemDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps its layout parameters. The explicit
        // addView below attaches only when attachToParent is true.
        View popupState = inflater.inflate(R.layout.layout_system_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return LayoutSystemDialogFragmentBinding.bind(popupState);
    }

    @NonNull
    public static LayoutSystemDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so addView is never reached and the root has no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }
}
