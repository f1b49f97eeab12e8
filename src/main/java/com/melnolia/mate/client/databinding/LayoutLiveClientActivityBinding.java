/*
 * Binds the views of the client live-room screen layout to typed final fields, so callers reach
 * each view without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or hands an already inflated root to bind directly.
 * bind looks up every required child by ID in a fixed order and wraps each included sub-layout in
 * its own binding class. It then passes all results, by position, to the constructor. If any
 * lookup comes back null, bind stops at that point and throws a NullPointerException naming the
 * first missing ID, so a returned binding always has every field set.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.melnolia.mate.live.databinding.LayoutLiveBannerBinding;
import com.melnolia.mate.live.databinding.LayoutLiveCloseFollowBinding;
import com.melnolia.mate.live.databinding.LayoutLiveHeaderInfoBinding;
import com.melnolia.mate.live.databinding.LayoutLiveInputViewBinding;
import com.melnolia.mate.live.databinding.LayoutLivePkBinding;
import com.melnolia.mate.live.widget.ConnectMicView;
import com.melnolia.mate.live.wish.widget.GiftWallFloatingView;
import com.melnolia.mate.live.wish.widget.LiveUserRankView;
import com.melnolia.mate.live.wish.widget.RankFloatingView;
import com.melnolia.mate.live.wish.widget.WishFloatingView;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import io.alterac.blurkit.BlurLayout;

public final class LayoutLiveClientActivityBinding implements ViewBinding {
    /**
     * The inflated root exactly as handed to bind; getRoot returns it, and it is the same object
     * as rootLayout.
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Nested binding for an included sub-layout, built by its own bind method on the view found
     * under banner_layout; closeLayout, giftLayout, hostInfo, inputLayout and pkLayout follow the
     * same pattern.
     */
    @NonNull
    public final LayoutLiveBannerBinding bannerLayout;

    @NonNull
    public final BlurLayout blMessage;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final ConstraintLayout clLeaveLive;

    @NonNull
    public final LayoutLiveCloseFollowBinding closeLayout;

    @NonNull
    public final ConnectMicView connectMicView;

    @NonNull
    public final FrameLayout flChat;

    @NonNull
    public final FrameLayout flFragmentContainer;

    @NonNull
    public final FrameLayout flFragmentContainer1;

    @NonNull
    public final ShapeRelativeLayout flGift;

    @NonNull
    public final FrameLayout flMore;

    @NonNull
    public final LayoutGiftClientLayoutBinding giftLayout;

    @NonNull
    public final GiftWallFloatingView giftwallFloatingView;

    @NonNull
    public final LayoutLiveHeaderInfoBinding hostInfo;

    @NonNull
    public final LayoutLiveInputViewBinding inputLayout;

    @NonNull
    public final ShapeImageView ivConnectMic;

    @NonNull
    public final ShapeImageView ivConnectMicStatus;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final LinearLayout llPlay;

    @NonNull
    public final FrameLayout pcVideoContainer;

    @NonNull
    public final LayoutLivePkBinding pkLayout;

    @NonNull
    public final RankFloatingView rankFloatingView;

    @NonNull
    public final LiveUserRankView rankView;

    @NonNull
    public final FrameLayout remoteVideoContainer;

    /**
     * Not looked up by ID: bind fills it by casting the root itself, so it always refers to the
     * same RelativeLayout as rootView.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView srlMessage;

    @NonNull
    public final ConstraintLayout topPanel;

    @NonNull
    public final ShapeTextView tvChatNum;

    @NonNull
    public final TextView tvFreeLive;

    @NonNull
    public final TextView tvLeaveTips;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTimer;

    @NonNull
    public final FrameLayout noticeLayout;

    @NonNull
    public final WishFloatingView wishFloatingView;

    /**
     * Only stores its arguments and performs no lookup or check, so any caller other than bind
     * must supply every view itself. Parameters are positional and several share a type (four
     * TextViews in a row, many FrameLayouts), so reordering them here without matching the call in
     * bind would still compile but wire the wrong views. The last two parameters are
     * wishFloatingView then noticeLayout, the reverse of the field declaration order.
     */
    public LayoutLiveClientActivityBinding(@NonNull RelativeLayout rootView,
            @NonNull LayoutLiveBannerBinding bannerLayout, @NonNull BlurLayout blMessage,
            @NonNull RelativeLayout bottomPanel, @NonNull ConstraintLayout clLeaveLive,
            @NonNull LayoutLiveCloseFollowBinding closeLayout,
            @NonNull ConnectMicView connectMicView, @NonNull FrameLayout flChat,
            @NonNull FrameLayout flFragmentContainer, @NonNull FrameLayout flFragmentContainer1,
            @NonNull ShapeRelativeLayout flGift, @NonNull FrameLayout flMore,
            @NonNull LayoutGiftClientLayoutBinding giftLayout,
            @NonNull GiftWallFloatingView giftwallFloatingView,
            @NonNull LayoutLiveHeaderInfoBinding hostInfo,
            @NonNull LayoutLiveInputViewBinding inputLayout,
            @NonNull ShapeImageView ivConnectMic, @NonNull ShapeImageView ivConnectMicStatus,
            @NonNull ImageView ivCover, @NonNull LinearLayout llPlay,
            @NonNull FrameLayout pcVideoContainer, @NonNull LayoutLivePkBinding pkLayout,
            @NonNull RankFloatingView rankFloatingView, @NonNull LiveUserRankView rankView,
            @NonNull FrameLayout remoteVideoContainer, @NonNull RelativeLayout rootLayout,
            @NonNull ImageView srlMessage, @NonNull ConstraintLayout topPanel,
            @NonNull ShapeTextView tvChatNum, @NonNull TextView tvFreeLive,
            @NonNull TextView tvLeaveTips, @NonNull TextView tvMessage, @NonNull TextView tvTimer,
            @NonNull WishFloatingView wishFloatingView, @NonNull FrameLayout noticeLayout) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
        this.blMessage = blMessage;
        this.bottomPanel = bottomPanel;
        this.clLeaveLive = clLeaveLive;
        this.closeLayout = closeLayout;
        this.connectMicView = connectMicView;
        this.flChat = flChat;
        this.flFragmentContainer = flFragmentContainer;
        this.flFragmentContainer1 = flFragmentContainer1;
        this.flGift = flGift;
        this.flMore = flMore;
        this.giftLayout = giftLayout;
        this.giftwallFloatingView = giftwallFloatingView;
        this.hostInfo = hostInfo;
        this.inputLayout = inputLayout;
        this.ivConnectMic = ivConnectMic;
        this.ivConnectMicStatus = ivConnectMicStatus;
        this.ivCover = ivCover;
        this.llPlay = llPlay;
        this.pcVideoContainer = pcVideoContainer;
        this.pkLayout = pkLayout;
        this.rankFloatingView = rankFloatingView;
        this.rankView = rankView;
        this.remoteVideoContainer = remoteVideoContainer;
        this.rootLayout = rootLayout;
        this.srlMessage = srlMessage;
        this.topPanel = topPanel;
        this.tvChatNum = tvChatNum;
        this.tvFreeLive = tvFreeLive;
        this.tvLeaveTips = tvLeaveTips;
        this.tvMessage = tvMessage;
        this.tvTimer = tvTimer;
        this.noticeLayout = noticeLayout;
        this.wishFloatingView = wishFloatingView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout the binding was created from, meeting the ViewBinding getRoot
        // contract with a narrower return type.
        return rootView;
    }

    @NonNull
    public static LayoutLiveClientActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so layout parameters on the root element are
        // not resolved against any container; use the three-argument form when the view will live
        // in a known parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveClientActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build matching layout params, but attachment
        // here is always false; the explicit addView below does the attaching instead. For that
        // reason parent must be non-null whenever attachToParent is true, since addView is called
        // on it.
        View root = inflater.inflate(R.layout.layout_live_client_activity, parent, false);
        if (attachToParent) {
            // addView without an index appends the root as the parent's last child.
            parent.addView(root);
        }
        // Binding runs after attaching, so if a required view is missing the exception is thrown
        // after the root has already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static LayoutLiveClientActivityBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; because it is assigned before each lookup, it
        // still names the failing view when control breaks out of the labelled block.
        int id;
        // Labelled block acting as the single exit for every failed lookup: each null check breaks
        // here, skips the constructor call and falls through to the error below. Lookups run in a
        // fixed order, so when several views are absent only the first in this order is reported;
        // for example, if both fl_chat and tv_timer were missing, id would still be R.id.fl_chat
        // at the break.
        missingId: {
            id = R.id.banner_layout;
            // findChildViewById searches the root's descendants for the ID and returns null when
            // none matches rather than throwing, which is what the null checks rely on.
            View bannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerLayout == null) {
                break missingId;
            }
            // The included layout's own bind runs immediately, so a view missing inside the banner
            // fails here with that binding's exception, before any of the remaining lookups in
            // this method.
            LayoutLiveBannerBinding binding_bannerLayout = LayoutLiveBannerBinding.bind(bannerLayout);

            id = R.id.bl_message;
            BlurLayout blMessage = ViewBindings.findChildViewById(rootView, id);
            if (blMessage == null) {
                break missingId;
            }

            id = R.id.bottom_panel;
            RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.cl_leave_live;
            ConstraintLayout clLeaveLive = ViewBindings.findChildViewById(rootView, id);
            if (clLeaveLive == null) {
                break missingId;
            }

            id = R.id.closeLayout;
            View closeLayout = ViewBindings.findChildViewById(rootView, id);
            if (closeLayout == null) {
                break missingId;
            }
            LayoutLiveCloseFollowBinding binding_closeLayout = LayoutLiveCloseFollowBinding.bind(closeLayout);

            id = R.id.connectMicView;
            ConnectMicView connectMicView = ViewBindings.findChildViewById(rootView, id);
            if (connectMicView == null) {
                break missingId;
            }

            id = R.id.fl_chat;
            FrameLayout flChat = ViewBindings.findChildViewById(rootView, id);
            if (flChat == null) {
                break missingId;
            }

            id = R.id.fl_fragment_container;
            FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (flFragmentContainer == null) {
                break missingId;
            }

            id = R.id.fl_fragment_container1;
            FrameLayout flFragmentContainer1 = ViewBindings.findChildViewById(rootView, id);
            if (flFragmentContainer1 == null) {
                break missingId;
            }

            id = R.id.fl_gift;
            ShapeRelativeLayout flGift = ViewBindings.findChildViewById(rootView, id);
            if (flGift == null) {
                break missingId;
            }

            id = R.id.fl_more;
            FrameLayout flMore = ViewBindings.findChildViewById(rootView, id);
            if (flMore == null) {
                break missingId;
            }

            id = R.id.gift_layout;
            View giftLayout = ViewBindings.findChildViewById(rootView, id);
            if (giftLayout == null) {
                break missingId;
            }
            // This nested binding comes from this module's own databinding package, while the
            // other nested bindings are imported from the live module's package.
            LayoutGiftClientLayoutBinding binding_giftLayout = LayoutGiftClientLayoutBinding.bind(giftLayout);

            id = R.id.giftwall_floating_view;
            GiftWallFloatingView giftwallFloatingView = ViewBindings.findChildViewById(rootView, id);
            if (giftwallFloatingView == null) {
                break missingId;
            }

            id = R.id.hostInfo;
            View hostInfo = ViewBindings.findChildViewById(rootView, id);
            if (hostInfo == null) {
                break missingId;
            }
            LayoutLiveHeaderInfoBinding binding_hostInfo = LayoutLiveHeaderInfoBinding.bind(hostInfo);

            id = R.id.input_layout;
            View inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            LayoutLiveInputViewBinding binding_inputLayout = LayoutLiveInputViewBinding.bind(inputLayout);

            id = R.id.ivConnectMic;
            ShapeImageView ivConnectMic = ViewBindings.findChildViewById(rootView, id);
            if (ivConnectMic == null) {
                break missingId;
            }

            id = R.id.ivConnectMicStatus;
            ShapeImageView ivConnectMicStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivConnectMicStatus == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.llPlay;
            LinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
            if (llPlay == null) {
                break missingId;
            }

            id = R.id.pc_video_container;
            FrameLayout pcVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (pcVideoContainer == null) {
                break missingId;
            }

            id = R.id.pk_layout;
            View pkLayout = ViewBindings.findChildViewById(rootView, id);
            if (pkLayout == null) {
                break missingId;
            }
            LayoutLivePkBinding binding_pkLayout = LayoutLivePkBinding.bind(pkLayout);

            id = R.id.rank_floating_view;
            RankFloatingView rankFloatingView = ViewBindings.findChildViewById(rootView, id);
            if (rankFloatingView == null) {
                break missingId;
            }

            id = R.id.rankView;
            LiveUserRankView rankView = ViewBindings.findChildViewById(rootView, id);
            if (rankView == null) {
                break missingId;
            }

            id = R.id.remote_video_container;
            FrameLayout remoteVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (remoteVideoContainer == null) {
                break missingId;
            }

            // The root is cast rather than searched for; a root that is not a RelativeLayout
            // throws ClassCastException here instead of the missing-ID exception.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.srl_message;
            ImageView srlMessage = ViewBindings.findChildViewById(rootView, id);
            if (srlMessage == null) {
                break missingId;
            }

            id = R.id.top_panel;
            ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            id = R.id.tv_chat_num;
            ShapeTextView tvChatNum = ViewBindings.findChildViewById(rootView, id);
            if (tvChatNum == null) {
                break missingId;
            }

            id = R.id.tv_free_live;
            TextView tvFreeLive = ViewBindings.findChildViewById(rootView, id);
            if (tvFreeLive == null) {
                break missingId;
            }

            id = R.id.tv_leave_tips;
            TextView tvLeaveTips = ViewBindings.findChildViewById(rootView, id);
            if (tvLeaveTips == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_timer;
            TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
            if (tvTimer == null) {
                break missingId;
            }

            // wish_floating_view is looked up before notice_layout, matching the order of the
            // constructor's final two parameters.
            id = R.id.wish_floating_view;
            WishFloatingView wishFloatingView = ViewBindings.findChildViewById(rootView, id);
            if (wishFloatingView == null) {
                break missingId;
            }

            id = R.id.notice_layout;
            FrameLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
            if (noticeLayout == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view, so each argument is non-null.
            return new LayoutLiveClientActivityBinding((RelativeLayout) rootView,
                    binding_bannerLayout, blMessage, bottomPanel, clLeaveLive,
                    binding_closeLayout, connectMicView, flChat,
                    flFragmentContainer, flFragmentContainer1, flGift,
                    flMore, binding_giftLayout, giftwallFloatingView,
                    binding_hostInfo, binding_inputLayout, ivConnectMic,
                    ivConnectMicStatus, ivCover, llPlay,
                    pcVideoContainer, binding_pkLayout, rankFloatingView,
                    rankView, remoteVideoContainer, rootLayout,
                    srlMessage, topPanel, tvChatNum,
                    tvFreeLive, tvLeaveTips, tvMessage,
                    tvTimer, wishFloatingView, noticeLayout);
        }
        // getResourceName turns the numeric ID into its package:type/entry form, so the message
        // names the view as written in the layout, such as an entry ending in id/tv_timer when
        // that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
