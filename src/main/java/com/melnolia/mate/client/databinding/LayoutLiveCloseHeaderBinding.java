/*
 * Binds the views of a live-room close header layout to typed final fields. Both inflate methods
 * end in bind, which looks up six required children by ID in order and passes them to the
 * constructor, or throws a NullPointerException naming the first ID it could not find.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutLiveCloseHeaderBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final CircleImageView ciAvatar;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llLike;

    @NonNull
    public final ShapeTextView stFollow;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDesc1;

    /**
     * Only stores its arguments; tvDesc and tvDesc1 share a type, so swapping their order here or
     * in bind would compile but bind each field to the other view.
     */
    public LayoutLiveCloseHeaderBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView ciAvatar,
            @NonNull ImageView ivClose, @NonNull LinearLayout llLike,
            @NonNull ShapeTextView stFollow, @NonNull TextView tvDesc, @NonNull TextView tvDesc1) {
        this.rootView = rootView;
        this.ciAvatar = ciAvatar;
        this.ivClose = ivClose;
        this.llLike = llLike;
        this.stFollow = stFollow;
        this.tvDesc = tvDesc;
        this.tvDesc1 = tvDesc1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLiveCloseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveCloseHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment in the inflater call is always false and the addView below attaches instead,
        // so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_live_close_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveCloseHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out here with id still holding that lookup's ID, so the error
        // reports the first missing view in this order, for example R.id.ivClose when ciAvatar
        // exists but ivClose does not.
        missingId: {
            id = R.id.ciAvatar;
            CircleImageView ciAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ciAvatar == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.llLike;
            LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
            if (llLike == null) {
                break missingId;
            }

            id = R.id.stFollow;
            ShapeTextView stFollow = ViewBindings.findChildViewById(rootView, id);
            if (stFollow == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tvDesc1;
            TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc1 == null) {
                break missingId;
            }

            // The root is only cast, never looked up, so a root that is not a RelativeLayout
            // throws ClassCastException here rather than the missing-ID exception.
            return new LayoutLiveCloseHeaderBinding((RelativeLayout) rootView, ciAvatar, ivClose,
                    llLike, stFollow, tvDesc, tvDesc1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
