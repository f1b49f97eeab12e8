/*
 * Holds typed references to the views of the call client layout so that callers can reach them
 * without looking up ids themselves. There are two ways to get one. A caller can use one of the
 * inflate methods, which inflate R.layout.layout_call_client_fragment, optionally add it to a
 * parent and pass the root to bind. A caller can also call bind directly on an already inflated
 * root. bind looks up each required child id in a fixed order, builds a nested
 * LayoutGiftClientLayoutBinding from the gift_layout view, and passes every result to the
 * constructor, which only stores them. If an id is absent, the lookup stops and a
 * NullPointerException names that id's resource.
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

import com.melnolia.mate.res.widget.CircleImageView;
import com.melnolia.mate.client.R;
import com.melnolia.mate.live.call.widget.DragFrameLayout;
import com.melnolia.mate.ui.widget.RoundFrameLayout;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeImageView;

/**
 * Instances are immutable holders: every field is final and set once in the constructor. A binding
 * therefore describes exactly one inflated view tree, and if the layout is inflated again, a new
 * binding must be created with bind.
 */
public final class LayoutCallClientFragmentBinding implements ViewBinding {
  /**
   * This is the outermost view, returned by getRoot. bind casts the view it receives to
   * RelativeLayout, so the layout's top element has to be a RelativeLayout or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Like the other view fields, this is resolved in bind by its id, here R.id.accept_layout. The
   * declared type must match the layout element's type, because the generic lookup result is cast
   * when it is assigned.
   */
  @NonNull
  public final LinearLayout acceptLayout;

  @NonNull
  public final FrameLayout bigVideoContainer;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final RelativeLayout callLayout;

  /**
   * Looked up by R.id.cv_small_video_container and kept apart from smallVideoContainer, which is a
   * DragFrameLayout found by R.id.small_video_container. The two ids carry different view types,
   * so swapping them in the layout would make bind throw.
   */
  @NonNull
  public final RelativeLayout cvSmallVideoContainer;

  @NonNull
  public final FrameLayout flAccept;

  @NonNull
  public final FrameLayout flDenied;

  @NonNull
  public final RoundFrameLayout flDmenu;

  @NonNull
  public final RoundFrameLayout flGift;

  @NonNull
  public final FrameLayout flHangup;

  @NonNull
  public final FrameLayout flHeader;

  @NonNull
  public final FrameLayout flLoudspeaker;

  @NonNull
  public final FrameLayout flMicrophone;

  /**
   * Has its own id, R.id.fl_microphone2, separate from flMicrophone, and bind requires both to be
   * present.
   */
  @NonNull
  public final FrameLayout flMicrophone2;

  @NonNull
  public final FrameLayout flVideoAudio;

  @NonNull
  public final FrameLayout flVideoVideo;

  /**
   * This is a nested binding, not a view. bind finds the view with R.id.gift_layout and passes it
   * to LayoutGiftClientLayoutBinding.bind, so views inside that part are reached through this
   * object rather than through fields here.
   */
  @NonNull
  public final LayoutGiftClientLayoutBinding giftLayout;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDenied;

  @NonNull
  public final ImageView ivDiamond;

  @NonNull
  public final ImageView ivDmenu;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivHangup;

  @NonNull
  public final ImageView ivLoudspeaker;

  @NonNull
  public final ImageView ivMicrophone;

  @NonNull
  public final ImageView ivMicrophone2;

  @NonNull
  public final ImageView ivRechargeTop;

  @NonNull
  public final ImageView ivVideoAudio;

  @NonNull
  public final ImageView ivVideoVideo;

  @NonNull
  public final LinearLayout llCallExpense;

  @NonNull
  public final LinearLayout llDmenu;

  @NonNull
  public final LinearLayout llGift;

  @NonNull
  public final LinearLayout llHangup;

  @NonNull
  public final LinearLayout llLoudspeaker;

  @NonNull
  public final LinearLayout llMicrophone;

  /**
   * Declared as ConstraintLayout, unlike the other ll fields, which are LinearLayout. The element
   * with R.id.ll_user_info must stay a ConstraintLayout, and code that treats it as a LinearLayout
   * would fail.
   */
  @NonNull
  public final ConstraintLayout llUserInfo;

  @NonNull
  public final LinearLayout llVideo;

  /**
   * The two header image fields share a prefix but have different view types: RoundImageView here
   * and CircleImageView for rivHeaderCenter.
   */
  @NonNull
  public final RoundImageView rivHeader;

  @NonNull
  public final CircleImageView rivHeaderCenter;

  @NonNull
  public final RelativeLayout rlRecharge;

  @NonNull
  public final RelativeLayout rlVoice;

  /**
   * Typed as ShapeImageView, so the element with R.id.siv_switch_camera must be that class or a
   * subclass.
   */
  @NonNull
  public final ShapeImageView sivSwitchCamera;

  /**
   * Typed as the project's DragFrameLayout. The lookup only requires the view with
   * R.id.small_video_container to be of that type.
   */
  @NonNull
  public final DragFrameLayout smallVideoContainer;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDmenu;

  /**
   * tvExpense and tvExpenseSuffix are separate TextViews with separate ids, so text set on one
   * does not affect the other.
   */
  @NonNull
  public final TextView tvExpense;

  @NonNull
  public final TextView tvExpenseSuffix;

  @NonNull
  public final TextView tvGift;

  @NonNull
  public final TextView tvHangup;

  @NonNull
  public final TextView tvHangupCancel;

  @NonNull
  public final TextView tvLoudspeaker;

  @NonNull
  public final TextView tvMicrophone;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRecharge;

  /**
   * tvTimer1 and tvTimer2 are distinct views with ids tv_timer1 and tv_timer2, and bind fails if
   * either is absent.
   */
  @NonNull
  public final TextView tvTimer1;

  @NonNull
  public final TextView tvTimer2;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final TextView tvVoiceNotice;

  /**
   * Stores each argument in the field of the same name, without checks. bind passes the arguments
   * by position. Adding, removing or reordering a parameter therefore means changing that call the
   * same way; otherwise views of the same type would land in the wrong fields without any error.
   */
  public LayoutCallClientFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout acceptLayout, @NonNull FrameLayout bigVideoContainer,
      @NonNull RelativeLayout bottomPanel, @NonNull RelativeLayout callLayout,
      @NonNull RelativeLayout cvSmallVideoContainer, @NonNull FrameLayout flAccept,
      @NonNull FrameLayout flDenied, @NonNull RoundFrameLayout flDmenu,
      @NonNull RoundFrameLayout flGift, @NonNull FrameLayout flHangup,
      @NonNull FrameLayout flHeader, @NonNull FrameLayout flLoudspeaker,
      @NonNull FrameLayout flMicrophone, @NonNull FrameLayout flMicrophone2,
      @NonNull FrameLayout flVideoAudio, @NonNull FrameLayout flVideoVideo,
      @NonNull LayoutGiftClientLayoutBinding giftLayout, @NonNull ImageView ivAccept,
      @NonNull ImageView ivCover, @NonNull ImageView ivDenied, @NonNull ImageView ivDiamond,
      @NonNull ImageView ivDmenu, @NonNull ImageView ivFlag, @NonNull ImageView ivGift,
      @NonNull ImageView ivHangup, @NonNull ImageView ivLoudspeaker,
      @NonNull ImageView ivMicrophone, @NonNull ImageView ivMicrophone2,
      @NonNull ImageView ivRechargeTop, @NonNull ImageView ivVideoAudio,
      @NonNull ImageView ivVideoVideo, @NonNull LinearLayout llCallExpense,
      @NonNull LinearLayout llDmenu, @NonNull LinearLayout llGift, @NonNull LinearLayout llHangup,
      @NonNull LinearLayout llLoudspeaker, @NonNull LinearLayout llMicrophone,
      @NonNull ConstraintLayout llUserInfo, @NonNull LinearLayout llVideo,
      @NonNull RoundImageView rivHeader, @NonNull CircleImageView rivHeaderCenter,
      @NonNull RelativeLayout rlRecharge, @NonNull RelativeLayout rlVoice,
      @NonNull ShapeImageView sivSwitchCamera, @NonNull DragFrameLayout smallVideoContainer,
      @NonNull RelativeLayout topPanel, @NonNull TextView tvDesc, @NonNull TextView tvDmenu,
      @NonNull TextView tvExpense, @NonNull TextView tvExpenseSuffix, @NonNull TextView tvGift,
      @NonNull TextView tvHangup, @NonNull TextView tvHangupCancel,
      @NonNull TextView tvLoudspeaker, @NonNull TextView tvMicrophone, @NonNull TextView tvName,
      @NonNull TextView tvRecharge, @NonNull TextView tvTimer1, @NonNull TextView tvTimer2,
      @NonNull TextView tvVideo, @NonNull TextView tvVoiceNotice) {
    // Only assignments happen here. No listeners, text or visibility are set, so callers configure
    // the views after they obtain the binding.
    this.rootView = rootView;
    this.acceptLayout = acceptLayout;
    this.bigVideoContainer = bigVideoContainer;
    this.bottomPanel = bottomPanel;
    this.callLayout = callLayout;
    this.cvSmallVideoContainer = cvSmallVideoContainer;
    this.flAccept = flAccept;
    this.flDenied = flDenied;
    this.flDmenu = flDmenu;
    this.flGift = flGift;
    this.flHangup = flHangup;
    this.flHeader = flHeader;
    this.flLoudspeaker = flLoudspeaker;
    this.flMicrophone = flMicrophone;
    this.flMicrophone2 = flMicrophone2;
    this.flVideoAudio = flVideoAudio;
    this.flVideoVideo = flVideoVideo;
    this.giftLayout = giftLayout;
    this.ivAccept = ivAccept;
    this.ivCover = ivCover;
    this.ivDenied = ivDenied;
    this.ivDiamond = ivDiamond;
    this.ivDmenu = ivDmenu;
    this.ivFlag = ivFlag;
    this.ivGift = ivGift;
    this.ivHangup = ivHangup;
    this.ivLoudspeaker = ivLoudspeaker;
    this.ivMicrophone = ivMicrophone;
    this.ivMicrophone2 = ivMicrophone2;
    this.ivRechargeTop = ivRechargeTop;
    this.ivVideoAudio = ivVideoAudio;
    this.ivVideoVideo = ivVideoVideo;
    this.llCallExpense = llCallExpense;
    this.llDmenu = llDmenu;
    this.llGift = llGift;
    this.llHangup = llHangup;
    this.llLoudspeaker = llLoudspeaker;
    this.llMicrophone = llMicrophone;
    this.llUserInfo = llUserInfo;
    this.llVideo = llVideo;
    this.rivHeader = rivHeader;
    this.rivHeaderCenter = rivHeaderCenter;
    this.rlRecharge = rlRecharge;
    this.rlVoice = rlVoice;
    this.sivSwitchCamera = sivSwitchCamera;
    this.smallVideoContainer = smallVideoContainer;
    this.topPanel = topPanel;
    this.tvDesc = tvDesc;
    this.tvDmenu = tvDmenu;
    this.tvExpense = tvExpense;
    this.tvExpenseSuffix = tvExpenseSuffix;
    this.tvGift = tvGift;
    this.tvHangup = tvHangup;
    this.tvHangupCancel = tvHangupCancel;
    this.tvLoudspeaker = tvLoudspeaker;
    this.tvMicrophone = tvMicrophone;
    this.tvName = tvName;
    this.tvRecharge = tvRecharge;
    this.tvTimer1 = tvTimer1;
    this.tvTimer2 = tvTimer2;
    this.tvVideo = tvVideo;
    this.tvVoiceNotice = tvVoiceNotice;
  }

  /**
   * Satisfies ViewBinding. The narrowed return type RelativeLayout gives callers the stored root
   * without a cast, and it is the same object on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). The root is created with no parent and is not
   * attached, so layout params declared on the root element are not resolved against any parent.
   */
  @NonNull
  public static LayoutCallClientFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static LayoutCallClientFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is requested, so root is the
    // layout's own top view and not the parent. Passing parent still lets the inflater build the
    // root's layout params from it.
    View root = inflater.inflate(R.layout.layout_call_client_fragment, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflation, keeps root pointing at the layout's top view. bind
      // needs that view for its lookups and its RelativeLayout cast.
      parent.addView(root);
    }
    // bind can throw if a required id is absent. When attachToParent is true, the view has already
    // been added to parent by that point and stays there.
    return bind(root);
  }

  /**
   * Works on any already inflated view whose descendants carry the required ids. It checks the ids
   * in a fixed order and reports only the first absent one. For example, if both fl_gift and
   * tv_name were missing, the block would break at fl_gift and the message would name only that
   * id.
   */
  @NonNull
  public static LayoutCallClientFragmentBinding bind(@NonNull View rootView) {
    // On the first view not found, id holds its resource id for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the return at its end and
    // falls through to the exception below, so only a run in which every view is found reaches the
    // constructor.
    missingId: {
      id = R.id.accept_layout;
      // findChildViewById returns null when no view below rootView has the id. Its generic result
      // is cast to LinearLayout on assignment, so a view of another type with this id raises a
      // ClassCastException here instead of the missing-id error.
      LinearLayout acceptLayout = ViewBindings.findChildViewById(rootView, id);
      if (acceptLayout == null) {
        break missingId;
      }

      id = R.id.big_video_container;
      FrameLayout bigVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (bigVideoContainer == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.call_layout;
      RelativeLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.cv_small_video_container;
      RelativeLayout cvSmallVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvSmallVideoContainer == null) {
        break missingId;
      }

      id = R.id.fl_accept;
      FrameLayout flAccept = ViewBindings.findChildViewById(rootView, id);
      if (flAccept == null) {
        break missingId;
      }

      id = R.id.fl_denied;
      FrameLayout flDenied = ViewBindings.findChildViewById(rootView, id);
      if (flDenied == null) {
        break missingId;
      }

      id = R.id.fl_dmenu;
      RoundFrameLayout flDmenu = ViewBindings.findChildViewById(rootView, id);
      if (flDmenu == null) {
        break missingId;
      }

      id = R.id.fl_gift;
      RoundFrameLayout flGift = ViewBindings.findChildViewById(rootView, id);
      if (flGift == null) {
        break missingId;
      }

      id = R.id.fl_hangup;
      FrameLayout flHangup = ViewBindings.findChildViewById(rootView, id);
      if (flHangup == null) {
        break missingId;
      }

      id = R.id.fl_header;
      FrameLayout flHeader = ViewBindings.findChildViewById(rootView, id);
      if (flHeader == null) {
        break missingId;
      }

      id = R.id.fl_loudspeaker;
      FrameLayout flLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (flLoudspeaker == null) {
        break missingId;
      }

      id = R.id.fl_microphone;
      FrameLayout flMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (flMicrophone == null) {
        break missingId;
      }

      id = R.id.fl_microphone2;
      FrameLayout flMicrophone2 = ViewBindings.findChildViewById(rootView, id);
      if (flMicrophone2 == null) {
        break missingId;
      }

      id = R.id.fl_video_audio;
      FrameLayout flVideoAudio = ViewBindings.findChildViewById(rootView, id);
      if (flVideoAudio == null) {
        break missingId;
      }

      id = R.id.fl_video_video;
      FrameLayout flVideoVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideoVideo == null) {
        break missingId;
      }

      id = R.id.gift_layout;
      // Kept as a plain View because it is only handed on to the nested binding's bind.
      View giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked. Any exception it throws
      // therefore propagates from here, before iv_accept and the later ids are looked up.
      LayoutGiftClientLayoutBinding binding_giftLayout = LayoutGiftClientLayoutBinding.bind(giftLayout);

      id = R.id.iv_accept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_denied;
      ImageView ivDenied = ViewBindings.findChildViewById(rootView, id);
      if (ivDenied == null) {
        break missingId;
      }

      id = R.id.iv_diamond;
      ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivDiamond == null) {
        break missingId;
      }

      id = R.id.iv_dmenu;
      ImageView ivDmenu = ViewBindings.findChildViewById(rootView, id);
      if (ivDmenu == null) {
        break missingId;
      }

      id = R.id.iv_flag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.iv_gift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.iv_hangup;
      ImageView ivHangup = ViewBindings.findChildViewById(rootView, id);
      if (ivHangup == null) {
        break missingId;
      }

      id = R.id.iv_loudspeaker;
      ImageView ivLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivLoudspeaker == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      ImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_microphone2;
      ImageView ivMicrophone2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone2 == null) {
        break missingId;
      }

      id = R.id.iv_recharge_top;
      ImageView ivRechargeTop = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeTop == null) {
        break missingId;
      }

      id = R.id.iv_video_audio;
      ImageView ivVideoAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAudio == null) {
        break missingId;
      }

      id = R.id.iv_video_video;
      ImageView ivVideoVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoVideo == null) {
        break missingId;
      }

      id = R.id.ll_call_expense;
      LinearLayout llCallExpense = ViewBindings.findChildViewById(rootView, id);
      if (llCallExpense == null) {
        break missingId;
      }

      id = R.id.ll_dmenu;
      LinearLayout llDmenu = ViewBindings.findChildViewById(rootView, id);
      if (llDmenu == null) {
        break missingId;
      }

      id = R.id.ll_gift;
      LinearLayout llGift = ViewBindings.findChildViewById(rootView, id);
      if (llGift == null) {
        break missingId;
      }

      id = R.id.ll_hangup;
      LinearLayout llHangup = ViewBindings.findChildViewById(rootView, id);
      if (llHangup == null) {
        break missingId;
      }

      id = R.id.ll_loudspeaker;
      LinearLayout llLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (llLoudspeaker == null) {
        break missingId;
      }

      id = R.id.ll_microphone;
      LinearLayout llMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (llMicrophone == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      // This is the one lookup assigned to ConstraintLayout. A LinearLayout with this id would
      // fail the cast even though the name follows the ll pattern.
      ConstraintLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.riv_header_center;
      CircleImageView rivHeaderCenter = ViewBindings.findChildViewById(rootView, id);
      if (rivHeaderCenter == null) {
        break missingId;
      }

      id = R.id.rl_recharge;
      RelativeLayout rlRecharge = ViewBindings.findChildViewById(rootView, id);
      if (rlRecharge == null) {
        break missingId;
      }

      id = R.id.rl_voice;
      RelativeLayout rlVoice = ViewBindings.findChildViewById(rootView, id);
      if (rlVoice == null) {
        break missingId;
      }

      id = R.id.siv_switch_camera;
      ShapeImageView sivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (sivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.small_video_container;
      // Assignment to DragFrameLayout fails with a ClassCastException if the layout declares a
      // plain FrameLayout with this id.
      DragFrameLayout smallVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallVideoContainer == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_dmenu;
      TextView tvDmenu = ViewBindings.findChildViewById(rootView, id);
      if (tvDmenu == null) {
        break missingId;
      }

      id = R.id.tv_expense;
      TextView tvExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvExpense == null) {
        break missingId;
      }

      id = R.id.tv_expense_suffix;
      TextView tvExpenseSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseSuffix == null) {
        break missingId;
      }

      id = R.id.tv_gift;
      TextView tvGift = ViewBindings.findChildViewById(rootView, id);
      if (tvGift == null) {
        break missingId;
      }

      id = R.id.tv_hangup;
      TextView tvHangup = ViewBindings.findChildViewById(rootView, id);
      if (tvHangup == null) {
        break missingId;
      }

      id = R.id.tv_hangup_cancel;
      TextView tvHangupCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvHangupCancel == null) {
        break missingId;
      }

      id = R.id.tv_loudspeaker;
      TextView tvLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvLoudspeaker == null) {
        break missingId;
      }

      id = R.id.tv_microphone;
      TextView tvMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      TextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      id = R.id.tv_timer1;
      TextView tvTimer1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer1 == null) {
        break missingId;
      }

      id = R.id.tv_timer2;
      TextView tvTimer2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer2 == null) {
        break missingId;
      }

      id = R.id.tv_video;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.tv_voice_notice;
      TextView tvVoiceNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceNotice == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The cast requires rootView itself to be a
      // RelativeLayout, which is not checked earlier, and the argument order must match the
      // constructor's parameter order exactly.
      return new LayoutCallClientFragmentBinding((RelativeLayout) rootView, acceptLayout,
          bigVideoContainer, bottomPanel, callLayout, cvSmallVideoContainer, flAccept, flDenied,
          flDmenu, flGift, flHangup, flHeader, flLoudspeaker, flMicrophone, flMicrophone2,
          flVideoAudio, flVideoVideo, binding_giftLayout, ivAccept, ivCover, ivDenied, ivDiamond,
          ivDmenu, ivFlag, ivGift, ivHangup, ivLoudspeaker, ivMicrophone, ivMicrophone2,
          ivRechargeTop, ivVideoAudio, ivVideoVideo, llCallExpense, llDmenu, llGift, llHangup,
          llLoudspeaker, llMicrophone, llUserInfo, llVideo, rivHeader, rivHeaderCenter, rlRecharge,
          rlVoice, sivSwitchCamera, smallVideoContainer, topPanel, tvDesc, tvDmenu, tvExpense,
          tvExpenseSuffix, tvGift, tvHangup, tvHangupCancel, tvLoudspeaker, tvMicrophone, tvName,
          tvRecharge, tvTimer1, tvTimer2, tvVideo, tvVoiceNotice);
    }
    // id still holds the value set just before the failed lookup, so getResourceName returns that
    // id's full name in the package:type/entry form. For example, a missing tv_name yields a name
    // ending in id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, in line with the @NonNull return type. A caller that may
    // bind a tree lacking some of these views has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
