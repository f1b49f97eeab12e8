/*
 * Gives typed access to the single TextView inside layout_gift_tab_item_view, under a FrameLayout
 * root; inflate creates the tree, optionally attaches it, and passes the root to bind.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;

public final class LayoutGiftTabItemViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView tvName;

    public LayoutGiftTabItemViewBinding(@NonNull FrameLayout rootView, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    /**
     * One lookup only: if tv_name is not found under the root, the exception names tv_name.
     */
    @NonNull
    public static LayoutGiftTabItemViewBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after the lookup
            // has passed.
            return new LayoutGiftTabItemViewBinding((FrameLayout) rootView, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutGiftTabItemViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the tab root and not parent;
        // attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.layout_gift_tab_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGiftTabItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
