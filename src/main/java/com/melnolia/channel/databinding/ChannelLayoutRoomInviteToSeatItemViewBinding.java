/*
 * Binds one row of the invite-to-seat list, which shows a header image, a name, a role label, a
 * seat index, chat and mic status icons and a special-effects view. The inflate calls load the row
 * layout and bind resolves its seven children. A row missing any of them throws with that child's
 * resource name instead of returning a partly filled binding.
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

/**
 * A row binding is created once per inflated row layout. Its fields stay tied to that one row's
 * views.
 */
public final class ChannelLayoutRoomInviteToSeatItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chatStatusImage;

  @NonNull
  public final RoundImageView headerImage;

  @NonNull
  public final ImageView micStatusImage;

  @NonNull
  public final ShapeTextView roleText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView seatIndexText;

  @NonNull
  public final UserSpecialEffectsView specialEffectsView;

  public ChannelLayoutRoomInviteToSeatItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chatStatusImage, @NonNull RoundImageView headerImage,
      @NonNull ImageView micStatusImage, @NonNull ShapeTextView roleText,
      @NonNull TextView nameText, @NonNull TextView seatIndexText,
      @NonNull UserSpecialEffectsView specialEffectsView) {
    this.rootView = rootView;
    this.chatStatusImage = chatStatusImage;
    this.headerImage = headerImage;
    this.micStatusImage = micStatusImage;
    this.roleText = roleText;
    this.nameText = nameText;
    this.seatIndexText = seatIndexText;
    this.specialEffectsView = specialEffectsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates a row with no parent, so the caller must attach it and give it layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the root is added through addView only when attachToParent is
    // true; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.channel_layout_room_invite_to_seat_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_chat_status;
      ImageView chatStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (chatStatusImage == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.iv_mic_status;
      ImageView micStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (micStatusImage == null) {
        break missingId;
      }

      // The role label is a ShapeTextView; a different class under stv_role fails on the implicit
      // cast from the generic lookup.
      id = R.id.stv_role;
      ShapeTextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_seat_index;
      TextView seatIndexText = ViewBindings.findChildViewById(rootView, id);
      if (seatIndexText == null) {
        break missingId;
      }

      // The last lookup. A row that lacks only this view still throws, after the six lookups
      // before it have already succeeded.
      id = R.id.user_special_effects_view;
      UserSpecialEffectsView specialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (specialEffectsView == null) {
        break missingId;
      }

      // The row root must be a LinearLayout for this cast to succeed.
      return new ChannelLayoutRoomInviteToSeatItemViewBinding((LinearLayout) rootView,
          chatStatusImage, headerImage, micStatusImage, roleText, nameText, seatIndexText,
          specialEffectsView);
    }
    // id is the one that broke out of the block, so the message names that single missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
