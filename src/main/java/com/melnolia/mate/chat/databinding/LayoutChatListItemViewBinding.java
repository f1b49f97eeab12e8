/*
 * Gives typed access to the views of one item from layout_chat_list_item_view: a RoundImageView,
 * two LinearLayouts, a ShapeTextView, a ShapeView, an SVGAImageView, three TextViews and an
 * included tag layout, all under a LinearLayout root. inflate builds the item without attaching
 * it, adds it to the parent if asked, and passes the root to bind. bind finds each view by id and
 * wraps the view under the tag_official id in its own LayoutTagOfficialBinding. Callers therefore
 * reach that part through tagOfficial rather than through a bare View.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.live.databinding.LayoutTagOfficialBinding;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutChatListItemViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RoundImageView ivAvatar;

    @NonNull
    public final LinearLayout llDelete;

    @NonNull
    public final LinearLayout llUserInfo;

    @NonNull
    public final ShapeTextView stRedDot;

    @NonNull
    public final ShapeView svState;

    @NonNull
    public final SVGAImageView svgaView;

    /**
     * Holds the nested binding made by LayoutTagOfficialBinding.bind from the view with the
     * tag_official id, rather than that view itself.
     */
    @NonNull
    public final LayoutTagOfficialBinding tagOfficial;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvUsername;

    public LayoutChatListItemViewBinding(@NonNull LinearLayout rootView,
                                         @NonNull RoundImageView ivAvatar, @NonNull LinearLayout llDelete,
                                         @NonNull LinearLayout llUserInfo, @NonNull ShapeTextView stRedDot,
                                         @NonNull ShapeView svState, @NonNull SVGAImageView svgaView,
                                         @NonNull LayoutTagOfficialBinding tagOfficial,
                                         @NonNull TextView tvMessage, @NonNull TextView tvTime,
                                         @NonNull TextView tvUsername) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.llDelete = llDelete;
        this.llUserInfo = llUserInfo;
        this.stRedDot = stRedDot;
        this.svState = svState;
        this.svgaView = svgaView;
        this.tagOfficial = tagOfficial;
        this.tvMessage = tvMessage;
        this.tvTime = tvTime;
        this.tvUsername = tvUsername;
    }

    /**
     * Ten lookups run in the order written, ivAvatar through tvUsername; the first one that
     * returns null stops the rest and is the only id reported.
     */
    @NonNull
    public static LayoutChatListItemViewBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.ivAvatar;
            RoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ll_delete;
            LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
            if (llDelete == null) {
                break missingId;
            }

            id = R.id.ll_user_info;
            LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (llUserInfo == null) {
                break missingId;
            }

            id = R.id.st_red_dot;
            ShapeTextView stRedDot = ViewBindings.findChildViewById(rootView, id);
            if (stRedDot == null) {
                break missingId;
            }

            id = R.id.sv_state;
            ShapeView svState = ViewBindings.findChildViewById(rootView, id);
            if (svState == null) {
                break missingId;
            }

            id = R.id.svgaView;
            SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
            if (svgaView == null) {
                break missingId;
            }

            id = R.id.tag_official;
            // Typed as plain View because only the nested bind below uses it; no cast to a layout
            // class happens here.
            View tagOfficial = ViewBindings.findChildViewById(rootView, id);
            if (tagOfficial == null) {
                break missingId;
            }
            // Runs before tv_message, tv_time and tv_username are looked up, so anything this
            // nested bind throws surfaces before a missing text view could be reported.
            LayoutTagOfficialBinding binding_tagOfficial = LayoutTagOfficialBinding.bind(tagOfficial);

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_username;
            TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
            if (tvUsername == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout;
            // binding_tagOfficial is passed in place of the raw tag view.
            return new LayoutChatListItemViewBinding((LinearLayout) rootView, ivAvatar, llDelete,
                    llUserInfo, stRedDot, svState, svgaView, binding_tagOfficial, tvMessage, tvTime,
                    tvUsername);
        }
        // Turns the failed id into its package:id/entry resource name for the message, so the
        // exception names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutChatListItemViewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns this item's root, which bind needs; parent,
        // when given, only supplies layout params.
        View root = inflater.inflate(R.layout.layout_chat_list_item_view, parent, false);
        // Passing true with a null parent fails with NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutChatListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the item root receives no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
