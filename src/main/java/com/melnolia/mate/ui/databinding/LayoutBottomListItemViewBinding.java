/*
 * Binds the bottom list item layout: a LinearLayout root with a divider view and an item TextView
 * found by id. inflate produces the root and hands it to bind. bind looks up divider and then
 * tvItem, and throws naming the first id it cannot find.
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
 * A view binding for the layout_bottom_list_item_view.xml layout file.
 */
public final class LayoutBottomListItemViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView itemTextView;

    public LayoutBottomListItemViewBinding(@NonNull LinearLayout rootLayout, @NonNull View dividerView, @NonNull TextView itemTextView) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.itemTextView = itemTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutBottomListItemViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The divider is kept as a plain View, so any view type with this id is accepted, with
            // no cast that could fail.
            id = R.id.divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.tvItem;
            // A view with id tvItem that is not a TextView throws ClassCastException here, not the
            // missing-id exception.
            TextView itemTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemTextView == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed. A root of another type fails
            // here with ClassCastException.
            return new LayoutBottomListItemViewBinding((LinearLayout) rootView, dividerView, itemTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutBottomListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is only used for layout parameters here. Attaching happens below and needs a
        // non-null parent when attachToParent is true.
        View popupState = inflater.inflate(R.layout.layout_bottom_list_item_view, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return LayoutBottomListItemViewBinding.bind(popupState);
    }

    @NonNull
    public static LayoutBottomListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
