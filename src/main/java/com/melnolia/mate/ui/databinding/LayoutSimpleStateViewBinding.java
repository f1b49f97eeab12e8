/*
 * Binds the simple state layout: two ConstraintLayouts, a ProgressBar and two TextViews, all found
 * by id beneath a root view. inflateInto inflates the layout directly into a container and binds
 * the container, so the container becomes the root. bind checks five ids in a fixed order and
 * builds the binding only when all are present.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;

import java.util.Objects;

/**
 * A view binding for the layout_simple_state_view.xml layout file.
 */
public final class LayoutSimpleStateViewBinding implements ViewBinding {
    /**
     * Holds whatever view was passed to bind. Through inflateInto this is the container, not a
     * view created from the layout.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final ConstraintLayout loadingLayout;
    @NonNull
    public final ProgressBar loadingProgressBar;
    @NonNull
    public final ConstraintLayout stateLayout;
    @NonNull
    public final TextView loadingTextView;
    @NonNull
    public final TextView tipsTextView;

    public LayoutSimpleStateViewBinding(@NonNull View rootView, @NonNull ConstraintLayout loadingLayout, @NonNull ProgressBar loadingProgressBar, @NonNull ConstraintLayout stateLayout, @NonNull TextView loadingTextView, @NonNull TextView tipsTextView) {
        this.rootView = rootView;
        this.loadingLayout = loadingLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.stateLayout = stateLayout;
        this.loadingTextView = loadingTextView;
        this.tipsTextView = tipsTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSimpleStateViewBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id and then searches, so a break carries the id that failed. For example,
        // if loading_layout, loading_pb and state_layout are found but tv_loading is not, the
        // exception names tv_loading and tv_tips is never searched.
        missingId:
        {
            id = R.id.loading_layout;
            ConstraintLayout loadingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            // Searches the whole tree beneath rootView, not just loadingLayout, so the ProgressBar
            // can sit anywhere under the root.
            id = R.id.loading_pb;
            ProgressBar loadingProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingProgressBar == null) {
                break missingId;
            }

            id = R.id.state_layout;
            ConstraintLayout stateLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.tv_loading;
            TextView loadingTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loadingTextView == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tipsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tipsTextView == null) {
                break missingId;
            }

            // The root needs no cast here because the field is typed as plain View.
            return new LayoutSimpleStateViewBinding(rootView, loadingLayout, loadingProgressBar, stateLayout, loadingTextView, tipsTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutSimpleStateViewBinding inflateInto(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // The message reads parent although the argument is container. A null container fails
        // here, before any inflation.
        Objects.requireNonNull(container, "parent");
        // With a non-null root and no attach flag, inflate adds the inflated views to container.
        // bind then finds them beneath container.
        inflater.inflate(R.layout.layout_simple_state_view, container);

        return LayoutSimpleStateViewBinding.bind(container);
    }
}
