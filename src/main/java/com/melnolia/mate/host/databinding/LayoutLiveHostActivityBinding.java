/*
 * Gives typed, final references to the views of the live-host layout, built either from a fresh
 * inflation or from a view tree that already exists. The one-argument inflate delegates to the
 * three-argument inflate, which inflates the layout resource, optionally adds it to a parent, and
 * hands the root to bind. bind looks up each child by ID under the root, binds nested include
 * layouts through their own binding classes, and passes every result positionally to the
 * constructor. If any looked-up child is absent, bind throws with the resource name of the first
 * missing ID, so a binding object exists only when every view was found.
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
import com.melnolia.mate.live.core.ui.FaceUnityView;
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

import io.alterac.blurkit.BlurLayout;

/**
 * Implements ViewBinding so callers can reach the inflated hierarchy through getRoot. The
 * constructor sets every field once, and the binding holds no other state.
 */
public final class LayoutLiveHostActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding object rather than a View. Its views are reached through its own fields, and
   * its root is the child with ID banner_layout.
   */
  @NonNull
  public final LayoutLiveBannerBinding bannerLayout;

  @NonNull
  public final BlurLayout blMore;

  @NonNull
  public final LinearLayout bottomLive;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final ConnectMicApplyView connectMicApplyView;

  @NonNull
  public final ConnectMicView connectMicView;

  @NonNull
  public final CircleImageView cvAvatar;

  @NonNull
  public final ShapeView dotMic;

  @NonNull
  public final EditText etLiveName;

  @NonNull
  public final FaceUnityView faceUnityView;

  @NonNull
  public final FrameLayout flBeautyStart;

  @NonNull
  public final FrameLayout flChat;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final FrameLayout flFragmentContainer1;

  /**
   * Typed as RoundLinearLayout despite the fl prefix that the neighbouring FrameLayout fields
   * share. Code touching it must use LinearLayout-family APIs.
   */
  @NonNull
  public final RoundLinearLayout flLiveStart;

  @NonNull
  public final FrameLayout flMore;

  /**
   * A nested binding from this same package, wrapping the child with ID gift_layout.
   */
  @NonNull
  public final LayoutGiftHostLayoutBinding giftLayout;

  /**
   * A nested binding for the child with ID in_streaming. Its sibling inStreamingBg below is a
   * plain View with no binding of its own.
   */
  @NonNull
  public final IncludeOutPutStreamingBinding inStreaming;

  @NonNull
  public final View inStreamingBg;

  /**
   * A nested binding from the live module, wrapping the child with ID input_layout.
   */
  @NonNull
  public final LayoutLiveInputViewBinding inputLayout;

  @NonNull
  public final ShapeImageView ivConnectMic;

  @NonNull
  public final ImageView ivLocalCover;

  @NonNull
  public final ImageView ivWifiState;

  @NonNull
  public final View lineRooname;

  @NonNull
  public final LinearLayout llLiveDuration;

  @NonNull
  public final LinearLayout llProfit;

  @NonNull
  public final FrameLayout localVideoContainer;

  @NonNull
  public final FrameLayout pcVideoContainer;

  /**
   * A nested binding from the live module, wrapping the child with ID pk_layout.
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
  public final ConstraintLayout rlBottom;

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
   * Typed as a plain ImageView, unlike the other srl-prefixed fields, which are
   * ShapeRelativeLayout. Casting it to a layout type would fail at run time.
   */
  @NonNull
  public final ImageView srlMessage;

  @NonNull
  public final ShapeRelativeLayout srlMore;

  @NonNull
  public final ShapeRelativeLayout srlPk;

  @NonNull
  public final ConstraintLayout topPanel;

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
  public final TextView tvWifiState;

  @NonNull
  public final WishFloatingView wishFloatingView;

  /**
   * Parameters are matched by position only, and bind relies on exactly this order.
   * connectMicApplyView sits second to last rather than where its field is declared. Many
   * parameters share a type, such as the several FrameLayout and TextView ones. A reordering would
   * therefore still compile but silently attach the wrong view to a field, so any change here must
   * be mirrored in the argument list in bind.
   */
  public LayoutLiveHostActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutLiveBannerBinding bannerLayout, @NonNull BlurLayout blMore,
      @NonNull LinearLayout bottomLive, @NonNull RelativeLayout bottomPanel,
      @NonNull ConnectMicView connectMicView,
      @NonNull CircleImageView cvAvatar, @NonNull ShapeView dotMic, @NonNull EditText etLiveName,
      @NonNull FaceUnityView faceUnityView, @NonNull FrameLayout flBeautyStart,
      @NonNull FrameLayout flChat, @NonNull FrameLayout flClose,
      @NonNull FrameLayout flFragmentContainer, @NonNull FrameLayout flFragmentContainer1,
      @NonNull RoundLinearLayout flLiveStart, @NonNull FrameLayout flMore,
      @NonNull LayoutGiftHostLayoutBinding giftLayout,
      @NonNull IncludeOutPutStreamingBinding inStreaming, @NonNull View inStreamingBg,
      @NonNull LayoutLiveInputViewBinding inputLayout, @NonNull ShapeImageView ivConnectMic,
      @NonNull ImageView ivLocalCover, @NonNull ImageView ivWifiState, @NonNull View lineRooname,
      @NonNull LinearLayout llLiveDuration, @NonNull LinearLayout llProfit,
      @NonNull FrameLayout localVideoContainer, @NonNull FrameLayout pcVideoContainer,
      @NonNull LayoutLivePkBinding pkLayout, @NonNull RadarView radarView,
      @NonNull RankFloatingView rankFloatingView, @NonNull LiveUserRankView rankView,
      @NonNull RelativeLayout rlAvatar, @NonNull ConstraintLayout rlBottom,
      @NonNull ConstraintLayout rlLiveName, @NonNull RelativeLayout rlName,
      @NonNull ShapeLinearLayout spPkTips, @NonNull ShapeRelativeLayout srlChat,
      @NonNull ShapeRelativeLayout srlClose, @NonNull ShapeRelativeLayout srlGift,
      @NonNull ImageView srlMessage, @NonNull ShapeRelativeLayout srlMore,
      @NonNull ShapeRelativeLayout srlPk, @NonNull ConstraintLayout topPanel,
      @NonNull ShapeTextView tvChatNum, @NonNull TextView tvLiveDuration, @NonNull TextView tvName,
      @NonNull TextView tvProfit, @NonNull TextView tvReconnect, @NonNull TextView tvUserId,
      @NonNull TextView tvWifiState, @NonNull ConnectMicApplyView connectMicApplyView,
      @NonNull WishFloatingView wishFloatingView) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.blMore = blMore;
    this.bottomLive = bottomLive;
    this.bottomPanel = bottomPanel;
    this.connectMicView = connectMicView;
    this.cvAvatar = cvAvatar;
    this.dotMic = dotMic;
    this.etLiveName = etLiveName;
    this.faceUnityView = faceUnityView;
    this.flBeautyStart = flBeautyStart;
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
    this.ivWifiState = ivWifiState;
    this.lineRooname = lineRooname;
    this.llLiveDuration = llLiveDuration;
    this.llProfit = llProfit;
    this.localVideoContainer = localVideoContainer;
    this.pcVideoContainer = pcVideoContainer;
    this.pkLayout = pkLayout;
    this.radarView = radarView;
    this.rankFloatingView = rankFloatingView;
    this.rankView = rankView;
    this.rlAvatar = rlAvatar;
    this.rlBottom = rlBottom;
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
    this.tvWifiState = tvWifiState;
    // Assigned out of declaration order because it follows its parameter position near the end of
    // the list.
    this.connectMicApplyView = connectMicApplyView;
    this.wishFloatingView = wishFloatingView;
  }

  /**
   * Returns the outer RelativeLayout given to the constructor. Every other field refers to a view
   * found among its descendants, or to a binding whose root is such a descendant.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveHostActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one breaks out and is reported by its ID.
    int id;
    // The labeled block turns each failed lookup into a jump past the return statement to the
    // throw below. At that point id still holds the last ID tried. For example, if bl_more is
    // absent, the break leaves id equal to R.id.bl_more, and the exception message names that
    // resource.
    missingId: {
      // The ID is stored in id before each lookup, not only after a failure, because the throw
      // after the block reads id to report which view was missing.
      id = R.id.banner_layout;
      View bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found. A view missing inside the banner
      // include therefore throws from LayoutLiveBannerBinding with its own message, and the
      // lookups for later IDs here never run.
      LayoutLiveBannerBinding bindingBannerLayout = LayoutLiveBannerBinding.bind(bannerLayout);

      id = R.id.bl_more;
      // findChildViewById is generic, so the type comes from the assignment target. If a view has
      // this ID but is not a BlurLayout, the implicit cast throws ClassCastException instead of
      // taking the missing-ID path.
      BlurLayout blMore = ViewBindings.findChildViewById(rootView, id);
      if (blMore == null) {
        break missingId;
      }

      id = R.id.bottom_live;
      LinearLayout bottomLive = ViewBindings.findChildViewById(rootView, id);
      if (bottomLive == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      // Lookups use the exact resource names from the layout. Some are snake_case and some
      // camelCase, so a renamed ID in the XML must be renamed here too, or R.id will not compile.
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

      id = R.id.faceUnityView;
      FaceUnityView faceUnityView = ViewBindings.findChildViewById(rootView, id);
      if (faceUnityView == null) {
        break missingId;
      }

      id = R.id.fl_beauty_start;
      FrameLayout flBeautyStart = ViewBindings.findChildViewById(rootView, id);
      if (flBeautyStart == null) {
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
      // Binding the gift include here means its inner views are validated before the remaining
      // top-level IDs are checked.
      LayoutGiftHostLayoutBinding bindingGiftLayout = LayoutGiftHostLayoutBinding.bind(giftLayout);

      id = R.id.in_streaming;
      View inStreaming = ViewBindings.findChildViewById(rootView, id);
      if (inStreaming == null) {
        break missingId;
      }
      // Same pattern as the banner: a failure inside the streaming include surfaces from
      // IncludeOutPutStreamingBinding, not from this method's missing-ID message.
      IncludeOutPutStreamingBinding bindingInStreaming = IncludeOutPutStreamingBinding.bind(inStreaming);

      id = R.id.in_streaming_bg;
      // Kept as a bare View, with only its presence checked, because nothing more specific is
      // needed for the field.
      View inStreamingBg = ViewBindings.findChildViewById(rootView, id);
      if (inStreamingBg == null) {
        break missingId;
      }

      id = R.id.input_layout;
      View inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }
      // Binds through the input-view binding class from the live module, so that class's own
      // required IDs must also exist inside this include.
      LayoutLiveInputViewBinding bindingInputLayout = LayoutLiveInputViewBinding.bind(inputLayout);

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

      id = R.id.iv_wifi_state;
      ImageView ivWifiState = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiState == null) {
        break missingId;
      }

      id = R.id.line_rooname;
      View lineRooname = ViewBindings.findChildViewById(rootView, id);
      if (lineRooname == null) {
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

      id = R.id.local_video_container;
      FrameLayout localVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (localVideoContainer == null) {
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
      // The PK include is bound through LayoutLivePkBinding. Its root is still required here, and
      // its inner views are required by that class.
      LayoutLivePkBinding bindingPkLayout = LayoutLivePkBinding.bind(pkLayout);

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

      id = R.id.rl_bottom;
      ConstraintLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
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
      // The view with ID srl_message must be an ImageView or a subclass of it to pass the implicit
      // cast.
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
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_wifi_state;
      TextView tvWifiState = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiState == null) {
        break missingId;
      }

      id = R.id.viewApplyConnectMic;
      // The resource ID is viewApplyConnectMic, but the result is stored in the field
      // connectMicApplyView. Searching the layout for the field name will not find it.
      ConnectMicApplyView applyConnectMicView = ViewBindings.findChildViewById(rootView, id);
      if (applyConnectMicView == null) {
        break missingId;
      }

      id = R.id.wish_floating_view;
      WishFloatingView wishFloatingView = ViewBindings.findChildViewById(rootView, id);
      if (wishFloatingView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast requires the passed root itself
      // to be a RelativeLayout. A root of another type throws ClassCastException here, after all
      // children were already found. The argument order must match the constructor exactly.
      return new LayoutLiveHostActivityBinding((RelativeLayout) rootView, bindingBannerLayout,
          blMore, bottomLive, bottomPanel, connectMicView, cvAvatar, dotMic,
          etLiveName, faceUnityView, flBeautyStart, flChat, flClose, flFragmentContainer,
          flFragmentContainer1, flLiveStart, flMore, bindingGiftLayout, bindingInStreaming,
          inStreamingBg, bindingInputLayout, ivConnectMic, ivLocalCover, ivWifiState, lineRooname,
          llLiveDuration, llProfit, localVideoContainer, pcVideoContainer, bindingPkLayout,
          radarView, rankFloatingView, rankView, rlAvatar, rlBottom, rlLiveName, rlName, spPkTips,
          srlChat, srlClose, srlGift, srlMessage, srlMore, srlPk, topPanel, tvChatNum,
          tvLiveDuration, tvName, tvProfit, tvReconnect, tvUserId, tvWifiState,
          applyConnectMicView, wishFloatingView);
    }
    // Turns the integer ID left in id into its full resource name, in the form package:type/entry,
    // so the message names the XML ID instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, in keeping with the non-null contract of every field. The
    // message carries the first missing ID only, even if others are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the result is detached. The root's layout_* attributes have no
   * parent to produce LayoutParams, so the caller must add the root somewhere or use it as a
   * content view.
   */
  @NonNull
  public static LayoutLiveHostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveHostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. With true,
    // LayoutInflater would return the parent instead of the inflated root, and bind would then
    // search and cast the wrong view. Passing parent still lets the root receive LayoutParams
    // suited to that parent.
    View root = inflater.inflate(R.layout.layout_live_host_activity, parent, false);
    // When attachToParent is true, parent must be non-null. A null parent in that case fails at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach. If a required view is missing, the exception is thrown
    // while the inflated root is already a child of parent.
    return bind(root);
  }
}
