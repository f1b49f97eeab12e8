/*
 * Gives typed, final references to the views of the layout_live_voice_host_activity layout, so
 * callers can reach them without looking each one up by ID. inflate builds the view tree from that
 * layout and passes its root to bind. bind finds each required child by ID, wraps every included
 * sub-layout in its own binding class, and hands all of them to the constructor. If a required
 * view is not found, bind stops at that view and throws a NullPointerException that names its ID.
 * Each instance is tied to the one tree it was bound from, because every field is set once and
 * never reassigned.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import com.melnolia.mate.host.R;
import com.melnolia.mate.host.widget.ConnectMicApplyView;
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding;
import com.melnolia.mate.live.databinding.LayoutLiveBannerBinding;
import com.melnolia.mate.live.databinding.LayoutLiveInputViewBinding;
import com.melnolia.mate.live.databinding.LayoutLivePkBinding;
import com.melnolia.mate.live.widget.ConnectMicView;
import com.melnolia.mate.live.wish.widget.LiveUserRankView;
import com.melnolia.mate.live.wish.widget.RankFloatingView;
import com.melnolia.mate.live.wish.widget.WishFloatingView;
import com.melnolia.mate.res.widget.CircleImageView;
import com.melnolia.mate.ui.widget.RadarView;
import com.melnolia.mate.ui.widget.RoundLinearLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

/**
 * Implements ViewBinding so code that knows only the interface can still reach the root through
 * getRoot.
 */
public final class LayoutLiveVoiceHostActivityBinding implements ViewBinding {
  /**
   * This is the layout's top-level view. bind casts the view it receives to RelativeLayout, so a
   * layout whose root is another type fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * This field holds a binding for an included sub-layout rather than a raw view. Its own fields
   * reach that sub-layout's children, which LayoutLiveBannerBinding.bind checked while this class
   * was being bound.
   */
  @NonNull
  public final LayoutLiveBannerBinding bannerLayout;

  @NonNull
  public final RelativeLayout bottomLivePanel;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final ConnectMicView connectMicView;

  /**
   * This is a nested binding like bannerLayout, built from the view with ID danmu_layout.
   */
  @NonNull
  public final IncludeDanmuRecyclerBinding danmuLayout;

  @NonNull
  public final CircleImageView cvAvatar;

  @NonNull
  public final ShapeView dotMic;

  @NonNull
  public final EditText etLiveName;

  @NonNull
  public final FrameLayout flChat;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final FrameLayout flFragmentContainer1;

  @NonNull
  public final RoundLinearLayout flLiveStart;

  @NonNull
  public final FrameLayout flMore;

  /**
   * This is a nested binding built from the view with ID gift_layout. It is a class of the same
   * databinding package, not of the live module.
   */
  @NonNull
  public final LayoutGiftHostLayoutBinding giftLayout;

  /**
   * This is a nested binding for the view with ID in_streaming. inStreamingBg is looked up on its
   * own and kept as a plain View, separate from this binding.
   */
  @NonNull
  public final IncludeOutPutStreamingBinding inStreaming;

  @NonNull
  public final View inStreamingBg;

  /**
   * This is a nested binding for the view with ID input_layout. The sub-layout's own views are
   * reached through its fields.
   */
  @NonNull
  public final LayoutLiveInputViewBinding inputLayout;

  @NonNull
  public final ShapeImageView ivConnectMic;

  @NonNull
  public final ImageView ivLocalCover;

  @NonNull
  public final View lineRoomname;

  @NonNull
  public final LinearLayout llLiveDuration;

  @NonNull
  public final LinearLayout llProfit;

  /**
   * This is a nested binding for the view with ID pk_layout, checked by LayoutLivePkBinding.bind
   * during this class's bind.
   */
  @NonNull
  public final LayoutLivePkBinding pkLayout;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final RankFloatingView rankFloatingView;

  @NonNull
  public final LiveUserRankView rankView;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final ConstraintLayout rlLiveName;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final ShapeLinearLayout spPkTips;

  @NonNull
  public final ShapeRelativeLayout srlChat;

  @NonNull
  public final ShapeRelativeLayout srlClose;

  @NonNull
  public final ShapeRelativeLayout srlGift;

  /**
   * This field is a plain ImageView, while the other srl-prefixed fields are ShapeRelativeLayout.
   */
  @NonNull
  public final ImageView srlMessage;

  @NonNull
  public final ShapeRelativeLayout srlMore;

  @NonNull
  public final ShapeRelativeLayout srlPk;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final ShapeTextView tvChatNum;

  @NonNull
  public final TextView tvLiveDuration;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProfit;

  @NonNull
  public final TextView tvReconnect;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final ConnectMicApplyView viewApplyConnectMic;

  @NonNull
  public final WishFloatingView wishFloatingView;

  public LayoutLiveVoiceHostActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutLiveBannerBinding bannerLayout, @NonNull RelativeLayout bottomLivePanel,
      @NonNull RelativeLayout bottomPanel, @NonNull ConnectMicView connectMicView,
      @NonNull IncludeDanmuRecyclerBinding danmuLayout,
      @NonNull CircleImageView cvAvatar, @NonNull ShapeView dotMic, @NonNull EditText etLiveName,
      @NonNull FrameLayout flChat, @NonNull FrameLayout flClose,
      @NonNull FrameLayout flFragmentContainer, @NonNull FrameLayout flFragmentContainer1,
      @NonNull RoundLinearLayout flLiveStart, @NonNull FrameLayout flMore,
      @NonNull LayoutGiftHostLayoutBinding giftLayout, @NonNull IncludeOutPutStreamingBinding inStreaming,
      @NonNull View inStreamingBg, @NonNull LayoutLiveInputViewBinding inputLayout,
      @NonNull ShapeImageView ivConnectMic, @NonNull ImageView ivLocalCover,
      @NonNull View lineRoomname, @NonNull LinearLayout llLiveDuration, @NonNull LinearLayout llProfit,
      @NonNull LayoutLivePkBinding pkLayout, @NonNull RadarView radarView,
      @NonNull RankFloatingView rankFloatingView, @NonNull LiveUserRankView rankView,
      @NonNull RelativeLayout rlAvatar, @NonNull ConstraintLayout rlLiveName,
      @NonNull RelativeLayout rlName, @NonNull ShapeLinearLayout spPkTips,
      @NonNull ShapeRelativeLayout srlChat, @NonNull ShapeRelativeLayout srlClose,
      @NonNull ShapeRelativeLayout srlGift, @NonNull ImageView srlMessage,
      @NonNull ShapeRelativeLayout srlMore, @NonNull ShapeRelativeLayout srlPk,
      @NonNull RelativeLayout topPanel, @NonNull ShapeTextView tvChatNum,
      @NonNull TextView tvLiveDuration, @NonNull TextView tvName, @NonNull TextView tvProfit,
      @NonNull TextView tvReconnect, @NonNull TextView tvUserId,
      @NonNull ConnectMicApplyView viewApplyConnectMic, @NonNull WishFloatingView wishFloatingView) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.bottomLivePanel = bottomLivePanel;
    this.bottomPanel = bottomPanel;
    this.connectMicView = connectMicView;
    this.danmuLayout = danmuLayout;
    this.cvAvatar = cvAvatar;
    this.dotMic = dotMic;
    this.etLiveName = etLiveName;
    this.flChat = flChat;
    this.flClose = flClose;
    this.flFragmentContainer = flFragmentContainer;
    this.flFragmentContainer1 = flFragmentContainer1;
    this.flLiveStart = flLiveStart;
    this.flMore = flMore;
    this.giftLayout = giftLayout;
    this.inStreaming = inStreaming;
    this.inStreamingBg = inStreamingBg;
    this.inputLayout = inputLayout;
    this.ivConnectMic = ivConnectMic;
    this.ivLocalCover = ivLocalCover;
    this.lineRoomname = lineRoomname;
    this.llLiveDuration = llLiveDuration;
    this.llProfit = llProfit;
    this.pkLayout = pkLayout;
    this.radarView = radarView;
    this.rankFloatingView = rankFloatingView;
    this.rankView = rankView;
    this.rlAvatar = rlAvatar;
    this.rlLiveName = rlLiveName;
    this.rlName = rlName;
    this.spPkTips = spPkTips;
    this.srlChat = srlChat;
    this.srlClose = srlClose;
    this.srlGift = srlGift;
    this.srlMessage = srlMessage;
    this.srlMore = srlMore;
    this.srlPk = srlPk;
    this.topPanel = topPanel;
    this.tvChatNum = tvChatNum;
    this.tvLiveDuration = tvLiveDuration;
    this.tvName = tvName;
    this.tvProfit = tvProfit;
    this.tvReconnect = tvReconnect;
    this.tvUserId = tvUserId;
    this.viewApplyConnectMic = viewApplyConnectMic;
    this.wishFloatingView = wishFloatingView;
  }

  /**
   * Returns the RelativeLayout stored at construction, so callers get the narrower type instead of
   * a plain View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This overload uses no parent. The new tree gets no layout params from a container and is not
   * attached anywhere, so the caller must place getRoot into a window or view itself.
   */
  @NonNull
  public static LayoutLiveVoiceHostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. parent is used for layout params, and for
   * attaching only when attachToParent is true.
   */
  @NonNull
  public static LayoutLiveVoiceHostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params suited to that container. attach is always
    // false so that the inflater returns this layout's own root rather than the parent; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.layout_live_voice_host_activity, parent, false);
    // When attachToParent is true, the root is appended as the parent's last child, and parent
    // must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root in both cases, so its fields are the same
    // whether or not the root was attached.
    return bind(root);
  }

  /**
   * Resolves every required child of a tree that is already inflated. It works on any view that
   * has this layout's IDs beneath a RelativeLayout root, not only on views created by inflate.
   */
  @NonNull
  public static LayoutLiveVoiceHostActivityBinding bind(@NonNull View rootView) {
    // Set before each search, so that when a search fails, id still names the failing view after
    // the block is left.
    int id;
    // This labeled block works as a forward jump. Any break skips the return and falls through to
    // the error path, so reaching the end of the block means every lookup succeeded.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the ID.
      View bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }
      // Each included layout is found as a plain View and handed to its own binding's bind. That
      // call checks the sub-layout's children and can throw its own missing-ID error before this
      // method finishes.
      LayoutLiveBannerBinding binding_bannerLayout = LayoutLiveBannerBinding.bind(bannerLayout);

      id = R.id.bottom_live_panel;
      // Assigning the result to a typed local casts it. A view with the right ID but the wrong
      // class fails with a ClassCastException, not with the missing-ID error.
      RelativeLayout bottomLivePanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLivePanel == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.connectMicView;
      ConnectMicView connectMicView = ViewBindings.findChildViewById(rootView, id);
      if (connectMicView == null) {
        break missingId;
      }

      id = R.id.cv_avatar;
      CircleImageView cvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvAvatar == null) {
        break missingId;
      }

      id = R.id.dotMic;
      ShapeView dotMic = ViewBindings.findChildViewById(rootView, id);
      if (dotMic == null) {
        break missingId;
      }

      id = R.id.et_live_name;
      EditText etLiveName = ViewBindings.findChildViewById(rootView, id);
      if (etLiveName == null) {
        break missingId;
      }

      id = R.id.fl_chat;
      FrameLayout flChat = ViewBindings.findChildViewById(rootView, id);
      if (flChat == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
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

      id = R.id.fl_live_start;
      RoundLinearLayout flLiveStart = ViewBindings.findChildViewById(rootView, id);
      if (flLiveStart == null) {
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
      // The gift sub-layout must be found here, and its own children checked, before the
      // in_streaming lookup runs.
      LayoutGiftHostLayoutBinding binding_giftLayout = LayoutGiftHostLayoutBinding.bind(giftLayout);

      id = R.id.in_streaming;
      View inStreaming = ViewBindings.findChildViewById(rootView, id);
      if (inStreaming == null) {
        break missingId;
      }
      IncludeOutPutStreamingBinding binding_inStreaming = IncludeOutPutStreamingBinding.bind(inStreaming);

      // danmu_layout is looked up after in_streaming even though its field is declared earlier.
      // Only the order of lookups here decides which ID is reported when several views are
      // missing.
      id = R.id.danmu_layout;
      View danmuLayout = ViewBindings.findChildViewById(rootView, id);
      if (danmuLayout == null) {
        break missingId;
      }
      IncludeDanmuRecyclerBinding binding_danmuLayout = IncludeDanmuRecyclerBinding.bind(danmuLayout);

      // This view is kept unwrapped, unlike in_streaming just above, so no sub-layout check runs
      // for it.
      id = R.id.in_streaming_bg;
      View inStreamingBg = ViewBindings.findChildViewById(rootView, id);
      if (inStreamingBg == null) {
        break missingId;
      }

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

      id = R.id.iv_local_cover;
      ImageView ivLocalCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalCover == null) {
        break missingId;
      }

      id = R.id.line_rooname;
      View lineRoomname = ViewBindings.findChildViewById(rootView, id);
      if (lineRoomname == null) {
        break missingId;
      }

      id = R.id.ll_live_duration;
      LinearLayout llLiveDuration = ViewBindings.findChildViewById(rootView, id);
      if (llLiveDuration == null) {
        break missingId;
      }

      id = R.id.ll_profit;
      LinearLayout llProfit = ViewBindings.findChildViewById(rootView, id);
      if (llProfit == null) {
        break missingId;
      }

      id = R.id.pk_layout;
      View pkLayout = ViewBindings.findChildViewById(rootView, id);
      if (pkLayout == null) {
        break missingId;
      }
      LayoutLivePkBinding binding_pkLayout = LayoutLivePkBinding.bind(pkLayout);

      id = R.id.radar_view;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.rank_floating_view;
      RankFloatingView rankFloatingView = ViewBindings.findChildViewById(rootView, id);
      if (rankFloatingView == null) {
        break missingId;
      }

      id = R.id.rank_view;
      LiveUserRankView rankView = ViewBindings.findChildViewById(rootView, id);
      if (rankView == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.rl_live_name;
      ConstraintLayout rlLiveName = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveName == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = ViewBindings.findChildViewById(rootView, id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.sp_pk_tips;
      ShapeLinearLayout spPkTips = ViewBindings.findChildViewById(rootView, id);
      if (spPkTips == null) {
        break missingId;
      }

      id = R.id.srl_chat;
      ShapeRelativeLayout srlChat = ViewBindings.findChildViewById(rootView, id);
      if (srlChat == null) {
        break missingId;
      }

      id = R.id.srl_close;
      ShapeRelativeLayout srlClose = ViewBindings.findChildViewById(rootView, id);
      if (srlClose == null) {
        break missingId;
      }

      id = R.id.srl_gift;
      ShapeRelativeLayout srlGift = ViewBindings.findChildViewById(rootView, id);
      if (srlGift == null) {
        break missingId;
      }

      id = R.id.srl_message;
      ImageView srlMessage = ViewBindings.findChildViewById(rootView, id);
      if (srlMessage == null) {
        break missingId;
      }

      id = R.id.srl_more;
      ShapeRelativeLayout srlMore = ViewBindings.findChildViewById(rootView, id);
      if (srlMore == null) {
        break missingId;
      }

      id = R.id.srl_pk;
      ShapeRelativeLayout srlPk = ViewBindings.findChildViewById(rootView, id);
      if (srlPk == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tv_chat_num;
      ShapeTextView tvChatNum = ViewBindings.findChildViewById(rootView, id);
      if (tvChatNum == null) {
        break missingId;
      }

      id = R.id.tv_live_duration;
      TextView tvLiveDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDuration == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_profit;
      TextView tvProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvProfit == null) {
        break missingId;
      }

      id = R.id.tv_reconnect;
      TextView tvReconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnect == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.viewApplyConnectMic;
      ConnectMicApplyView viewApplyConnectMic = ViewBindings.findChildViewById(rootView, id);
      if (viewApplyConnectMic == null) {
        break missingId;
      }

      // This is the last required lookup. Once it passes, every local used in the constructor call
      // is non-null.
      id = R.id.wish_floating_view;
      WishFloatingView wishFloatingView = ViewBindings.findChildViewById(rootView, id);
      if (wishFloatingView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all children were found. So a root of
      // the wrong type is reported only when the tree is otherwise complete.
      return new LayoutLiveVoiceHostActivityBinding((RelativeLayout) rootView, binding_bannerLayout,
          bottomLivePanel, bottomPanel, connectMicView, binding_danmuLayout, cvAvatar, dotMic, etLiveName, flChat,
          flClose, flFragmentContainer, flFragmentContainer1, flLiveStart, flMore, binding_giftLayout,
          binding_inStreaming, inStreamingBg, binding_inputLayout, ivConnectMic, ivLocalCover,
          lineRoomname, llLiveDuration, llProfit, binding_pkLayout, radarView, rankFloatingView,
          rankView, rlAvatar, rlLiveName, rlName, spPkTips, srlChat, srlClose, srlGift, srlMessage,
          srlMore, srlPk, topPanel, tvChatNum, tvLiveDuration, tvName, tvProfit, tvReconnect,
          tvUserId, viewApplyConnectMic, wishFloatingView);
    }
    // Reached only by a break. getResourceName turns the stored integer into its readable
    // package:type/entry form, so a missing tv_name is reported by a name ending in id/tv_name
    // rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
