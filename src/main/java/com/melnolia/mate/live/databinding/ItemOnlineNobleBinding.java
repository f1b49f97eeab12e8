/*
 * Binds the item_online_noble layout, whose ConstraintLayout root holds an avatar, a nickname text
 * and an included tag layout. The tag layout is wrapped in a nested LayoutTagNobleBinding. inflate
 * builds the layout and passes the root to bind, which finds the three children by id in order and
 * throws a NullPointerException naming the first absent one.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;

public final class ItemOnlineNobleBinding implements ViewBinding {
    @NonNull
    public final CircleImageView ivAvatar;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * A nested binding over the view with id viewNoble, so that view's own children are reached
     * through this object instead of through fields here.
     */
    @NonNull
    public final LayoutTagNobleBinding viewNoble;

    public ItemOnlineNobleBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView ivAvatar, @NonNull TextView tvNickname,
            @NonNull LayoutTagNobleBinding viewNoble) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
        this.viewNoble = viewNoble;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemOnlineNobleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnlineNobleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; the parent, if any, only supplies layout params before the
        // optional addView.
        View root = inflater.inflate(R.layout.item_online_noble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnlineNobleBinding bind(@NonNull View rootView) {
        String missingId;
        int id = R.id.ivAvatar;
        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (circleImageView != null) {
            id = R.id.tvNickname;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = R.id.viewNoble;
                // This is looked up as a plain View and handed to LayoutTagNobleBinding.bind,
                // which resolves that view's children.
                View findChildViewById = ViewBindings.findChildViewById(rootView, id);
                if (findChildViewById != null) {
                    return new ItemOnlineNobleBinding((ConstraintLayout) rootView, circleImageView, textView, LayoutTagNobleBinding.bind(findChildViewById));
                }
            }
        }
        // id still holds the first id whose lookup returned null, for example R.id.tvNickname when
        // only the avatar was found.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
