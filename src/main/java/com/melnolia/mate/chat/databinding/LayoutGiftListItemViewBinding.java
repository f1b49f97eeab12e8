/*
 * Gives typed access to the views of one item from layout_gift_list_item_view: two ImageViews, a
 * LinearLayout, a ShapeView and two TextViews under a ShapeRelativeLayout root. inflate creates
 * the item without attaching it, adds it to the parent on request, and passes the root to bind.
 * bind finds each view by id and either returns a new binding or throws, naming the first id it
 * could not find.
 */
package com.melnolia.mate.chat.databinding;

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

import com.melnolia.mate.chat.R;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeView;

public final class LayoutGiftListItemViewBinding implements ViewBinding {
    /**
     * Root of the item; bind casts the view it receives to ShapeRelativeLayout, so the layout root
     * must be that class or a subclass.
     */
    @NonNull
    public final ShapeRelativeLayout rootView;

    @NonNull
    public final ImageView ivGift;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final LinearLayout llName;

    @NonNull
    public final ShapeView shadow;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPrice;

    public LayoutGiftListItemViewBinding(@NonNull ShapeRelativeLayout rootView,
                                         @NonNull ImageView ivGift, @NonNull ImageView ivLock,
                                         @NonNull LinearLayout llName, @NonNull ShapeView shadow,
                                         @NonNull TextView tvName, @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.ivGift = ivGift;
        this.ivLock = ivLock;
        this.llName = llName;
        this.shadow = shadow;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
    }

    /**
     * Six lookups in the order ivGift, ivLock, llName, shadow, tvName, tvPrice; the first one that
     * returns null ends the search and is the one named.
     */
    @NonNull
    public static LayoutGiftListItemViewBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.ivGift;
            ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
            if (ivGift == null) {
                break missingId;
            }

            id = R.id.ivLock;
            ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.llName;
            LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
            if (llName == null) {
                break missingId;
            }

            id = R.id.shadow;
            // The type is inferred from the variable, so a view of another class under the shadow
            // id throws ClassCastException rather than giving null.
            ShapeView shadow = ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // Reached only when all six views were found; a root of another class fails here with
            // ClassCastException.
            return new LayoutGiftListItemViewBinding((ShapeRelativeLayout) rootView, ivGift, ivLock,
                    llName, shadow, tvName, tvPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutGiftListItemViewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the item root, not parent, which keeps
        // bind searching the right tree.
        View root = inflater.inflate(R.layout.layout_gift_list_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGiftListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets no layout params from its XML layout attributes, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public ShapeRelativeLayout getRoot() {
        return rootView;
    }
}
