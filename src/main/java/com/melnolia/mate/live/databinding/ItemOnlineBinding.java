/*
 * Wraps the item_online layout. inflate builds the layout and hands its root to bind, which finds
 * the avatar, nickname text, tags view and value text by id and stores them in final fields, with
 * the root cast to ConstraintLayout. The lookups run in a fixed order and stop at the first absent
 * view, which is reported through a NullPointerException carrying that view's resource name.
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
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.res.widget.CircleImageView;

public final class ItemOnlineBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CircleImageView ivAvatar;
    /**
     * This field is bound to the view with id tvNickname, whose spelling differs in case from the
     * field name tvNickName.
     */
    @NonNull
    public final TextView tvNickName;
    @NonNull
    public final UserSpecialEffectsView tvTags;
    @NonNull
    public final TextView tvVal;

    public ItemOnlineBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView ivAvatar, @NonNull TextView tvNickName,
            @NonNull UserSpecialEffectsView tvTags, @NonNull TextView tvVal) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvNickName = tvNickName;
        this.tvTags = tvTags;
        this.tvVal = tvVal;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemOnlineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller places the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; a non-null parent only supplies layout params, and
        // addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.item_online, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnlineBinding bind(@NonNull View rootView) {
        String missingId;
        // id is set before each lookup. So if tvTags is the first missing view, id equals
        // R.id.tvTags when the chain ends, and that name goes into the message.
        int id = R.id.ivAvatar;
        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (circleImageView != null) {
            id = R.id.tvNickname;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = R.id.tvTags;
                UserSpecialEffectsView userSpecialEffectsView = (UserSpecialEffectsView) ViewBindings.findChildViewById(rootView, id);
                if (userSpecialEffectsView != null) {
                    id = R.id.tvVal;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView2 != null) {
                        return new ItemOnlineBinding((ConstraintLayout) rootView, circleImageView, textView, userSpecialEffectsView, textView2);
                    }
                }
            }
        }
        // This is reached only when a lookup returned null, and the name is resolved through the
        // root's Resources.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
