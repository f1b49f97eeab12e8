/*
 * Holds typed references to an online list row: a LinearLayout root with a chat-status image,
 * round avatar, mic-status image, a "more" image, a shaped role label, name and seat-index text
 * views, and a special-effects view. Both inflate overloads end in bind, which looks up all eight
 * children in a fixed order and returns a binding only when every one exists; otherwise it throws
 * naming the first missing id. Each instance is tied to one inflated row.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeTextView;

public final class ChannelLayoutRoomRankOnlineItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chatStatus;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivMicStatus;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ShapeTextView stvRole;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSeatIndex;

  @NonNull
  public final UserSpecialEffectsView userSpecialEffectsView;

  /**
   * chatStatus, ivMicStatus and ivMore share the ImageView type, so swapping them at a call site
   * still compiles; bind passes them in declaration order.
   */
  public ChannelLayoutRoomRankOnlineItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chatStatus, @NonNull RoundImageView ivHeader,
      @NonNull ImageView ivMicStatus, @NonNull ImageView ivMore, @NonNull ShapeTextView stvRole,
      @NonNull TextView tvName, @NonNull TextView tvSeatIndex,
      @NonNull UserSpecialEffectsView userSpecialEffectsView) {
    this.rootView = rootView;
    this.chatStatus = chatStatus;
    this.ivHeader = ivHeader;
    this.ivMicStatus = ivMicStatus;
    this.ivMore = ivMore;
    this.stvRole = stvRole;
    this.tvName = tvName;
    this.tvSeatIndex = tvSeatIndex;
    this.userSpecialEffectsView = userSpecialEffectsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the row as the returned root; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_online_item_view, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineItemViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // The field for this view is chatStatus although its id is iv_chat_status, so searching
      // layouts for the field name will not find it.
      id = R.id.iv_chat_status;
      ImageView chatStatus = ViewBindings.findChildViewById(rootView, id);
      if (chatStatus == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_mic_status;
      ImageView ivMicStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivMicStatus == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.stv_role;
      ShapeTextView stvRole = ViewBindings.findChildViewById(rootView, id);
      if (stvRole == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_seat_index;
      TextView tvSeatIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatIndex == null) {
        break missingId;
      }

      id = R.id.user_special_effects_view;
      UserSpecialEffectsView userSpecialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (userSpecialEffectsView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ChannelLayoutRoomRankOnlineItemViewBinding((LinearLayout) rootView, chatStatus,
          ivHeader, ivMicStatus, ivMore, stvRole, tvName, tvSeatIndex, userSpecialEffectsView);
    }
    // Reached only via a break, so id names the first of the eight lookups that returned null,
    // e.g. stv_role when the role label is the earliest absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
