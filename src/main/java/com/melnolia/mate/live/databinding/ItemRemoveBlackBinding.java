/*
 * Binds the item_remove_black layout, a FrameLayout root with one ShapeTextView found by id
 * btnRemoveBlackList. inflate builds the layout and bind finds the button, throwing a
 * NullPointerException with that id's resource name if it is absent.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeTextView;

public final class ItemRemoveBlackBinding implements ViewBinding {
    @NonNull
    public final ShapeTextView btnRemove;
    @NonNull
    public final FrameLayout rootView;

    public ItemRemoveBlackBinding(@NonNull FrameLayout rootView, @NonNull ShapeTextView btnRemove) {
        this.rootView = rootView;
        this.btnRemove = btnRemove;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemRemoveBlackBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root carries no container layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRemoveBlackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView call below, so both inflate overloads end in bind.
        View root = inflater.inflate(R.layout.item_remove_black, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRemoveBlackBinding bind(@NonNull View rootView) {
        int id = R.id.btnRemoveBlackList;
        ShapeTextView shapeTextView = (ShapeTextView) ViewBindings.findChildViewById(rootView, id);
        if (shapeTextView != null) {
            // The root must be a FrameLayout; any other view type fails this cast with
            // ClassCastException.
            return new ItemRemoveBlackBinding((FrameLayout) rootView, shapeTextView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
