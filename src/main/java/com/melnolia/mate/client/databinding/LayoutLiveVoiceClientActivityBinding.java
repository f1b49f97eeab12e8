/*
 * Turns one inflated layout resource into an object holding a typed, non-null reference to each
 * required child view, so callers can skip repeated id lookups. The inflate methods create the
 * view tree and pass its root to bind. Bind finds each child by resource id in a fixed order,
 * turns included sub-layouts into their own binding objects, and passes everything to the
 * constructor. If any required id is not found, nothing is built and a NullPointerException names
 * the first missing resource. The finished object only holds references and never changes them.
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

/**
 * Every field is final and set once in the constructor. The views belong to the inflated tree, so
 * they stay valid only as long as that tree is in use.
 */
public final class LayoutLiveVoiceClientActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. Bind casts the view it is given to
   * RelativeLayout, so a layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding rather than a View: bind finds the included sub-layout by its id and binds
   * it, so its own children are reached through this object.
   */
  @NonNull
  public final LayoutLiveBannerBinding bannerLayout;

  @NonNull
  public final BlurLayout blMessage;

  @NonNull
  public final RelativeLayout bottomPanel;

  /**
   * Nested binding for an included sub-layout, built the same way as bannerLayout.
   */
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

  /**
   * Nested binding whose class is resolved from this binding's own package, unlike the other
   * nested bindings, which are imported.
   */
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
  public final ImageView ivLocalCover;

  @NonNull
  public final LinearLayout llPlay;

  @NonNull
  public final LayoutLivePkBinding pkLayout;

  @NonNull
  public final RankFloatingView rankFloatingView;

  @NonNull
  public final LiveUserRankView rankView;

  /**
   * Always the same object as rootView: bind casts the root itself instead of looking up an id, so
   * both fields point at one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ShapeTextView shtvOffline;

  @NonNull
  public final ImageView srlMessage;

  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ShapeTextView tvChatNum;

  @NonNull
  public final TextView tvFreeLive;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvReconnect;

  @NonNull
  public final WishFloatingView wishFloatingView;

  /**
   * Only assigns the fields and checks nothing. Bind is the only caller shown, and it calls this
   * only after every lookup has returned non-null, so the parameter order here must match the
   * argument order in bind.
   */
  public LayoutLiveVoiceClientActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutLiveBannerBinding bannerLayout, @NonNull BlurLayout blMessage,
      @NonNull RelativeLayout bottomPanel, @NonNull LayoutLiveCloseFollowBinding closeLayout,
      @NonNull ConnectMicView connectMicView, @NonNull FrameLayout flChat,
      @NonNull FrameLayout flFragmentContainer, @NonNull FrameLayout flFragmentContainer1,
      @NonNull ShapeRelativeLayout flGift, @NonNull FrameLayout flMore,
      @NonNull LayoutGiftClientLayoutBinding giftLayout,
      @NonNull GiftWallFloatingView giftwallFloatingView,
      @NonNull LayoutLiveHeaderInfoBinding hostInfo, @NonNull LayoutLiveInputViewBinding inputLayout,
      @NonNull ShapeImageView ivConnectMic, @NonNull ShapeImageView ivConnectMicStatus,
      @NonNull ImageView ivLocalCover, @NonNull LinearLayout llPlay,
      @NonNull LayoutLivePkBinding pkLayout, @NonNull RankFloatingView rankFloatingView,
      @NonNull LiveUserRankView rankView, @NonNull RelativeLayout rootLayout,
      @NonNull ShapeTextView shtvOffline, @NonNull ImageView srlMessage,
      @NonNull ConstraintLayout topPanel, @NonNull ShapeTextView tvChatNum,
      @NonNull TextView tvFreeLive, @NonNull TextView tvMessage, @NonNull TextView tvReconnect,
      @NonNull WishFloatingView wishFloatingView) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.blMessage = blMessage;
    this.bottomPanel = bottomPanel;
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
    this.ivLocalCover = ivLocalCover;
    this.llPlay = llPlay;
    this.pkLayout = pkLayout;
    this.rankFloatingView = rankFloatingView;
    this.rankView = rankView;
    this.rootLayout = rootLayout;
    this.shtvOffline = shtvOffline;
    this.srlMessage = srlMessage;
    this.topPanel = topPanel;
    this.tvChatNum = tvChatNum;
    this.tvFreeLive = tvFreeLive;
    this.tvMessage = tvMessage;
    this.tvReconnect = tvReconnect;
    this.wishFloatingView = wishFloatingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view that was passed to bind, not a parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static LayoutLiveVoiceClientActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. With no parent, LayoutInflater cannot create layout
    // params for the root, so the root's layout_ attributes have no effect until a container
    // supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveVoiceClientActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asks to attach. When attach
    // is true, LayoutInflater returns the parent instead of the new view, and bind needs the new
    // view itself. The parent is still passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.layout_live_voice_client_activity, parent, false);
    // Attaching is done by hand after inflation. A null parent together with attachToParent true
    // fails here with a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws after the root may already have been added to
    // the parent, so the parent can be left holding a partly used view.
    return bind(root);
  }

  @NonNull
  public static LayoutLiveVoiceClientActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing one ends the lookup.
    int id;
    // Labeled block: each failed lookup breaks out past the return and reaches the throw below.
    // Because id is set before every lookup, it always holds the id that just failed.
    missingId: {
      id = R.id.banner_layout;
      // Looks for the id below rootView and returns null instead of throwing when it is absent,
      // which is what the break checks depend on.
      View bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }
      // Binding an included layout runs that layout's own lookups, which can throw for its own
      // missing ids before this method gets to check the rest of its list.
      LayoutLiveBannerBinding binding_bannerLayout = LayoutLiveBannerBinding.bind(bannerLayout);

      id = R.id.bl_message;
      // The result type is inferred from the variable, so a view with this id but a different
      // class fails with ClassCastException, not with the missing-view error.
      BlurLayout blMessage = ViewBindings.findChildViewById(rootView, id);
      if (blMessage == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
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

      id = R.id.iv_local_cover;
      ImageView ivLocalCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalCover == null) {
        break missingId;
      }

      id = R.id.llPlay;
      LinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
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

      // There is no lookup and no null check here, so the local id still holds rankView's id. The
      // cast can only fail with ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.shtv_offline;
      ShapeTextView shtvOffline = ViewBindings.findChildViewById(rootView, id);
      if (shtvOffline == null) {
        break missingId;
      }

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

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_reconnect;
      TextView tvReconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnect == null) {
        break missingId;
      }

      id = R.id.wish_floating_view;
      WishFloatingView wishFloatingView = ViewBindings.findChildViewById(rootView, id);
      if (wishFloatingView == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field and also passed as rootLayout, so
      // both fields receive the same object.
      return new LayoutLiveVoiceClientActivityBinding((RelativeLayout) rootView, binding_bannerLayout,
          blMessage, bottomPanel, binding_closeLayout, connectMicView, flChat, flFragmentContainer,
          flFragmentContainer1, flGift, flMore, binding_giftLayout, giftwallFloatingView,
          binding_hostInfo, binding_inputLayout, ivConnectMic, ivConnectMicStatus, ivLocalCover,
          llPlay, binding_pkLayout, rankFloatingView, rankView, rootLayout, shtvOffline, srlMessage,
          topPanel, tvChatNum, tvFreeLive, tvMessage, tvReconnect, wishFloatingView);
    }
    // Reached only through a break. getResourceName turns the failed id into a readable name of
    // the form package:type/entry. Example: if every lookup up to fl_gift succeeds and fl_gift is
    // absent, id holds R.id.fl_gift and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException, so callers get no compile-time reminder. A layout
    // that lacks a required id makes every bind call fail for that layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
