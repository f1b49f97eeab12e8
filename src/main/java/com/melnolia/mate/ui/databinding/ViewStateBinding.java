/*
 * Binds the state view layout: a LinearLayout root with a state image, a ProgressBar, and
 * description and title TextViews found by id. inflate creates the root and passes it to bind.
 * bind checks the four ids through nested null tests and reaches the constructor only when all
 * exist.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;

/**
 * A view binding for the view_state.xml layout file.
 */
public final class ViewStateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView descTextView;
    @NonNull
    public final ImageView stateImageView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView titleTextView;

    /**
     * Arguments come as image, progress bar, description, title, which is not the field
     * declaration order. bind passes them in this order.
     */
    public ViewStateBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView stateImageView, @NonNull ProgressBar progressBar, @NonNull TextView descTextView, @NonNull TextView titleTextView) {
        this.rootLayout = rootLayout;
        this.descTextView = descTextView;
        this.stateImageView = stateImageView;
        this.progressBar = progressBar;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ViewStateBinding bind(@NonNull View view) {
        // The search order is ivState, pb, tvStateDesc, tvStateTitle, and id always holds the
        // current one. If ivState and pb exist but tvStateDesc does not, the exception names
        // tvStateDesc and tvStateTitle is never searched.
        int id = R.id.ivState;
        ImageView stateImageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (stateImageView != null) {
            id = R.id.pb;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = R.id.tvStateDesc;
                TextView descTextView = (TextView) ViewBindings.findChildViewById(view, id);
                if (descTextView != null) {
                    id = R.id.tvStateTitle;
                    TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleTextView != null) {
                        // The root cast to LinearLayout happens only after all four views are
                        // found, so a wrong root type surfaces as ClassCastException.
                        return new ViewStateBinding((LinearLayout) view, stateImageView, progressBar, descTextView, titleTextView);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false borrows layout parameters without attaching. The explicit
        // addView below attaches only on request.
        View popupState = inflater.inflate(R.layout.view_state, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return ViewStateBinding.bind(popupState);
    }

    @NonNull
    public static ViewStateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root has no parent layout parameters, and addView is skipped.
        return inflate(inflater, null, false);
    }
}
