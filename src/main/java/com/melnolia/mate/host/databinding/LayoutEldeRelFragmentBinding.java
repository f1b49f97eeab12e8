/*
 * Binds a call-screen layout to typed fields so callers can reach each view without repeated
 * lookups. A caller either inflates the layout through `inflate`, which then calls `bind`, or
 * passes an already inflated root to `bind` directly. `bind` resolves every required child by
 * resource id in a fixed order, stops at the first absent one and throws with that id's resource
 * name. On success, one immutable binding object holds the root, the child views and a nested
 * binding for the gift area; nothing is looked up again later.
 */
package com.melnolia.mate.host.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.melnolia.mate.live.call.widget.DragFrameLayout;
import com.melnolia.mate.ui.widget.RadarView;
import com.melnolia.mate.ui.widget.RoundFrameLayout;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeImageView;

/**
 * Holds final references to the views of one inflated layout instance. Each binding is tied to the
 * single view tree it was built from, so a new inflation needs a new binding. The root is returned
 * through `getRoot`, as the `ViewBinding` interface requires.
 */
public final class LayoutEldeRelFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree. `bind` casts the passed view to `RelativeLayout`, so it is a
   * `RelativeLayout` whenever the binding exists.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout acceptLayout;

  @NonNull
  public final FrameLayout bigVideoContainer;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final RelativeLayout callLayout;

  @NonNull
  public final RelativeLayout cvSmallVideoContainer;

  @NonNull
  public final FrameLayout flAccept;

  @NonNull
  public final FrameLayout flCamera;

  @NonNull
  public final FrameLayout flDenied;

  @NonNull
  public final RoundFrameLayout flDmenu;

  @NonNull
  public final RoundFrameLayout flGift;

  @NonNull
  public final FrameLayout flHangup;

  @NonNull
  public final FrameLayout flLoudspeaker;

  @NonNull
  public final FrameLayout flMicrophone;

  @NonNull
  public final FrameLayout flMicrophone2;

  @NonNull
  public final FrameLayout flVideo;

  /**
   * Unlike the other fields, this holds a child binding rather than a view. `bind` finds the view
   * with id `gift_layout` and wraps it with `LayoutGiftHostLayoutBinding.bind`, so the gift area's
   * own children are reached through this object.
   */
  @NonNull
  public final LayoutGiftHostLayoutBinding giftLayout;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivDenied;

  @NonNull
  public final ImageView ivDmenu;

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
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llCurrentRevenue;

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

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final RoundImageView rivHeader;

  @NonNull
  public final RoundImageView rivHeaderCenter;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlVoice;

  @NonNull
  public final ShapeImageView sivSwitchCamera;

  @NonNull
  public final DragFrameLayout smallVideoContainer;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final TextView tvCurrentRevenue;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDmenu;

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
  public final TextView tvTimer1;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final TextView tvVoiceNotice;

  public LayoutEldeRelFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout acceptLayout, @NonNull FrameLayout bigVideoContainer,
      @NonNull RelativeLayout bottomPanel, @NonNull RelativeLayout callLayout,
      @NonNull RelativeLayout cvSmallVideoContainer, @NonNull FrameLayout flAccept,
      @NonNull FrameLayout flCamera, @NonNull FrameLayout flDenied, @NonNull RoundFrameLayout flDmenu,
      @NonNull RoundFrameLayout flGift, @NonNull FrameLayout flHangup,
      @NonNull FrameLayout flLoudspeaker, @NonNull FrameLayout flMicrophone,
      @NonNull FrameLayout flMicrophone2, @NonNull FrameLayout flVideo,
      @NonNull LayoutGiftHostLayoutBinding giftLayout, @NonNull ImageView ivAccept,
      @NonNull ImageView ivCamera, @NonNull ImageView ivDenied, @NonNull ImageView ivDmenu,
      @NonNull ImageView ivGift, @NonNull ImageView ivHangup, @NonNull ImageView ivLoudspeaker,
      @NonNull ImageView ivMicrophone, @NonNull ImageView ivMicrophone2,
      @NonNull ImageView ivVideo, @NonNull LinearLayout llCurrentRevenue,
      @NonNull LinearLayout llDmenu, @NonNull LinearLayout llGift, @NonNull LinearLayout llHangup,
      @NonNull LinearLayout llLoudspeaker, @NonNull LinearLayout llMicrophone,
      @NonNull LinearLayout llVideo, @NonNull RadarView radarView,
      @NonNull RoundImageView rivHeader, @NonNull RoundImageView rivHeaderCenter,
      @NonNull RelativeLayout rlName, @NonNull RelativeLayout rlVoice,
      @NonNull ShapeImageView sivSwitchCamera, @NonNull DragFrameLayout smallVideoContainer,
      @NonNull RelativeLayout topPanel, @NonNull TextView tvCurrentRevenue,
      @NonNull TextView tvDesc, @NonNull TextView tvDmenu, @NonNull TextView tvGift,
      @NonNull TextView tvHangup, @NonNull TextView tvHangupCancel, @NonNull TextView tvLoudspeaker,
      @NonNull TextView tvMicrophone, @NonNull TextView tvName, @NonNull TextView tvTimer1,
      @NonNull TextView tvVideo, @NonNull TextView tvVoiceNotice) {
    // The assignments follow the parameter order, which matches the argument order in the `bind`
    // call below. A view added to the layout must be added at the same position in the parameter
    // list, here and in that call.
    this.rootView = rootView;
    this.acceptLayout = acceptLayout;
    this.bigVideoContainer = bigVideoContainer;
    this.bottomPanel = bottomPanel;
    this.callLayout = callLayout;
    this.cvSmallVideoContainer = cvSmallVideoContainer;
    this.flAccept = flAccept;
    this.flCamera = flCamera;
    this.flDenied = flDenied;
    this.flDmenu = flDmenu;
    this.flGift = flGift;
    this.flHangup = flHangup;
    this.flLoudspeaker = flLoudspeaker;
    this.flMicrophone = flMicrophone;
    this.flMicrophone2 = flMicrophone2;
    this.flVideo = flVideo;
    this.giftLayout = giftLayout;
    this.ivAccept = ivAccept;
    this.ivCamera = ivCamera;
    this.ivDenied = ivDenied;
    this.ivDmenu = ivDmenu;
    this.ivGift = ivGift;
    this.ivHangup = ivHangup;
    this.ivLoudspeaker = ivLoudspeaker;
    this.ivMicrophone = ivMicrophone;
    this.ivMicrophone2 = ivMicrophone2;
    this.ivVideo = ivVideo;
    this.llCurrentRevenue = llCurrentRevenue;
    this.llDmenu = llDmenu;
    this.llGift = llGift;
    this.llHangup = llHangup;
    this.llLoudspeaker = llLoudspeaker;
    this.llMicrophone = llMicrophone;
    this.llVideo = llVideo;
    this.radarView = radarView;
    this.rivHeader = rivHeader;
    this.rivHeaderCenter = rivHeaderCenter;
    this.rlName = rlName;
    this.rlVoice = rlVoice;
    this.sivSwitchCamera = sivSwitchCamera;
    this.smallVideoContainer = smallVideoContainer;
    this.topPanel = topPanel;
    this.tvCurrentRevenue = tvCurrentRevenue;
    this.tvDesc = tvDesc;
    this.tvDmenu = tvDmenu;
    this.tvGift = tvGift;
    this.tvHangup = tvHangup;
    this.tvHangupCancel = tvHangupCancel;
    this.tvLoudspeaker = tvLoudspeaker;
    this.tvMicrophone = tvMicrophone;
    this.tvName = tvName;
    this.tvTimer1 = tvTimer1;
    this.tvVideo = tvVideo;
    this.tvVoiceNotice = tvVoiceNotice;
  }

  /**
   * Returns the same `RelativeLayout` that was passed to `bind`, so a fragment or activity can
   * hand it to the framework as its content view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. The returned root is
   * detached, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutEldeRelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout attributes from XML are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates `R.layout.layout_call_host_fragment` and binds it. When `attachToParent` is true,
   * `parent` must not be null, because `parent.addView` is called on it directly.
   */
  @NonNull
  public static LayoutEldeRelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing `parent` still lets it generate layout
    // params for the root from the XML. Attaching is handled separately below, so the inflated
    // root itself is what gets bound in both cases.
    View root = inflater.inflate(R.layout.layout_call_host_fragment, parent, false);
    // When `attachToParent` is true, the root is added as the last child of `parent` with the
    // layout params set during inflation. When it is false, the root stays detached and is only
    // returned through the binding.
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after any attaching, so a missing child still throws even though the view may
    // already have been added to `parent`.
    return bind(root);
  }

  /**
   * Resolves each required child of `rootView` in a fixed order and builds the binding. It throws
   * `NullPointerException` naming the first id not found, and `ClassCastException` if `rootView`
   * is not a `RelativeLayout`.
   */
  @NonNull
  public static LayoutEldeRelFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it survives the `break`. It always holds the id of the
    // lookup most recently attempted, which is the one that failed when control leaves the block
    // early.
    int id;
    // Labeled block used as a single failure exit. Every null check breaks out to the code after
    // the block, and only a complete run reaches the `return` inside. For example, if `fl_camera`
    // is absent, the lookups stop there, `id` still equals `R.id.fl_camera`, and the error names
    // that resource.
    missingId: {
      id = R.id.accept_layout;
      // The `ViewBindings.findChildViewById` helper searches the views below `rootView` and
      // returns null when no descendant carries the id. The generic return type is inferred from
      // the variable, so a view of another class under this id fails with a cast error rather than
      // returning null.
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

      id = R.id.fl_camera;
      FrameLayout flCamera = ViewBindings.findChildViewById(rootView, id);
      if (flCamera == null) {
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

      id = R.id.fl_video;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      // The gift area is fetched as a plain `View` because it is not stored itself. Only its
      // wrapper binding is kept, so the concrete view type does not matter here.
      id = R.id.gift_layout;
      View giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Any failure it raises for the gift
      // area's own children surfaces before the later ids of this layout are checked.
      LayoutGiftHostLayoutBinding binding_giftLayout = LayoutGiftHostLayoutBinding.bind(giftLayout);

      id = R.id.iv_accept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_denied;
      ImageView ivDenied = ViewBindings.findChildViewById(rootView, id);
      if (ivDenied == null) {
        break missingId;
      }

      id = R.id.iv_dmenu;
      ImageView ivDmenu = ViewBindings.findChildViewById(rootView, id);
      if (ivDmenu == null) {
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

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.ll_current_revenue;
      LinearLayout llCurrentRevenue = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentRevenue == null) {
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

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.radar_view;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.riv_header_center;
      RoundImageView rivHeaderCenter = ViewBindings.findChildViewById(rootView, id);
      if (rivHeaderCenter == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = ViewBindings.findChildViewById(rootView, id);
      if (rlName == null) {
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
      DragFrameLayout smallVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallVideoContainer == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tv_current_revenue;
      TextView tvCurrentRevenue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentRevenue == null) {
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

      id = R.id.tv_timer1;
      TextView tvTimer1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer1 == null) {
        break missingId;
      }

      id = R.id.tv_video;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // Last lookup of the chain. Passing this check means every earlier one passed too, since any
      // null breaks out before later ids are tried.
      id = R.id.tv_voice_notice;
      TextView tvVoiceNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceNotice == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The arguments must stay in the
      // constructor's parameter order; swapping two views of the same type would still compile but
      // bind the wrong fields.
      return new LayoutEldeRelFragmentBinding((RelativeLayout) rootView, acceptLayout,
          bigVideoContainer, bottomPanel, callLayout, cvSmallVideoContainer, flAccept, flCamera,
          flDenied, flDmenu, flGift, flHangup, flLoudspeaker, flMicrophone, flMicrophone2, flVideo,
          binding_giftLayout, ivAccept, ivCamera, ivDenied, ivDmenu, ivGift, ivHangup, ivLoudspeaker,
          ivMicrophone, ivMicrophone2, ivVideo, llCurrentRevenue, llDmenu, llGift, llHangup,
          llLoudspeaker, llMicrophone, llVideo, radarView, rivHeader, rivHeaderCenter, rlName,
          rlVoice, sivSwitchCamera, smallVideoContainer, topPanel, tvCurrentRevenue, tvDesc, tvDmenu,
          tvGift, tvHangup, tvHangupCancel, tvLoudspeaker, tvMicrophone, tvName, tvTimer1, tvVideo,
          tvVoiceNotice);
    }
    // Reached only through a `break`. The numeric id is converted to its full resource name, in
    // the form package, type and entry, so the message points to the view missing from the layout
    // XML.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast at bind time instead of leaving a null field for later use. Only the first
    // missing id is reported, even if others are absent as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
