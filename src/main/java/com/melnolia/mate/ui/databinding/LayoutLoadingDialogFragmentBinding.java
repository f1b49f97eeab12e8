/*
 * Binds the loading dialog layout: a LinearLayout root holding a ProgressBar and a TextView found
 * by id. inflate creates the root and passes it to bind. bind uses nested null checks, so it
 * reaches the constructor only when both views exist.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;

/**
 * A view binding for the layout_loading_dialog_fragment.xml layout file.
 */
public final class LayoutLoadingDialogFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ProgressBar loadingProgressBar;
    @NonNull
    public final TextView loadingTextView;

    public LayoutLoadingDialogFragmentBinding(@NonNull LinearLayout rootLayout, @NonNull ProgressBar loadingProgressBar, @NonNull TextView loadingTextView) {
        this.rootLayout = rootLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.loadingTextView = loadingTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutLoadingDialogFragmentBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so after a failure it names the first missing view.
        // If loading_pb is absent, tv_loading is never looked up.
        int id = R.id.loading_pb;
        ProgressBar loadingProgressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
        if (loadingProgressBar != null) {
            id = R.id.tv_loading;
            TextView loadingTextView = (TextView) ViewBindings.findChildViewById(view, id);
            if (loadingTextView != null) {
                // The root is cast to LinearLayout only here. Another root type throws
                // ClassCastException even though both children were found.
                return new LayoutLoadingDialogFragmentBinding((LinearLayout) view, loadingProgressBar, loadingTextView);
            }
        }

        // Reached from either failed check. The message carries the resource name of whichever id
        // was being searched last.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutLoadingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false borrows its layout parameters without attaching. A true
        // attachToParent with a null parent throws at addView.
        View popupState = inflater.inflate(R.layout.layout_loading_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return LayoutLoadingDialogFragmentBinding.bind(popupState);
    }

    @NonNull
    public static LayoutLoadingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
