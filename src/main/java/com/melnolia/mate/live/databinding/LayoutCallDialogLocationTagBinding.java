/*
 * Binds the layout_call_dialog_location_tag layout, a LinearLayout root with an iv_location image
 * and a tv_location text. inflate builds the layout and hands the root to bind. bind looks up the
 * image and then the text, and throws a NullPointerException naming the first id it does not find.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutCallDialogLocationTagBinding implements ViewBinding {
    @NonNull
    public final ImageView ivLocation;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvLocation;

    public LayoutCallDialogLocationTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLocation, @NonNull TextView tvLocation) {
        this.rootView = rootView;
        this.ivLocation = ivLocation;
        this.tvLocation = tvLocation;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutCallDialogLocationTagBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root has no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCallDialogLocationTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only provides layout params; attaching is done by addView when
        // requested.
        View root = inflater.inflate(R.layout.layout_call_dialog_location_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCallDialogLocationTagBinding bind(@NonNull View rootView) {
        int id = R.id.iv_location;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            // If iv_location is found but tv_location is not, id has moved on to R.id.tv_location,
            // so the message names the text view.
            id = R.id.tv_location;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new LayoutCallDialogLocationTagBinding((LinearLayout) rootView, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
