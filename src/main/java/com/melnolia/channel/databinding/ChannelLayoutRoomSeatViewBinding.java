/*
 * Binds one seat layout that is inflated into its host view group, which becomes the binding's
 * root. It gives typed access to nine children: three images, a mic container with a mic icon, two
 * texts and two animation views. bind checks each ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.melnolia.channel.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class ChannelLayoutRoomSeatViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView rivHeader;

  @NonNull
  public final ImageView rivHeaderBorder;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final FrameLayout flMic;

  /**
   * Bound from the iv_mic ID; the field name differs from its ID.
   */
  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final TextView tvOwnerTag;

  /**
   * Bound from the tv_seat_name ID; the field name differs from its ID.
   */
  @NonNull
  public final TextView seatNameText;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final SVGAImageView sivMic;

  private ChannelLayoutRoomSeatViewBinding(@NonNull View rootView, @NonNull ImageView rivHeader, @NonNull ImageView rivHeaderBorder, @NonNull ImageView ivIcon, @NonNull FrameLayout flMic, @NonNull ImageView micIcon, @NonNull TextView tvOwnerTag, @NonNull TextView seatNameText, @NonNull LottieAnimationView lottieAnimationView, @NonNull SVGAImageView sivMic) {
    this.rootView = rootView;
    this.rivHeader = rivHeader;
    this.rivHeaderBorder = rivHeaderBorder;
    this.ivIcon = ivIcon;
    this.flMic = flMic;
    this.micIcon = micIcon;
    this.tvOwnerTag = tvOwnerTag;
    this.seatNameText = seatNameText;
    this.lottieAnimationView = lottieAnimationView;
    this.sivMic = sivMic;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The views are added to parent and parent is bound. Each call on the same parent therefore adds
   * another copy of the children.
   */
  @NonNull
  public static ChannelLayoutRoomSeatViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.channel_layout_room_seat_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomSeatViewBinding bind(@NonNull View rootView) {
    // Order matters for the error: if riv_header_border and iv_mic are both missing, the message
    // names riv_header_border and the later lookups never run.
    int id;
    missingId: {
      id = R.id.riv_header;
      ImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.riv_header_border;
      ImageView rivHeaderBorder = ViewBindings.findChildViewById(rootView, id);
      if (rivHeaderBorder == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.fl_mic;
      FrameLayout flMic = ViewBindings.findChildViewById(rootView, id);
      if (flMic == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.tv_owner_tag;
      TextView tvOwnerTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerTag == null) {
        break missingId;
      }

      id = R.id.tv_seat_name;
      TextView seatNameText = ViewBindings.findChildViewById(rootView, id);
      if (seatNameText == null) {
        break missingId;
      }

      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.siv_mic;
      SVGAImageView sivMic = ViewBindings.findChildViewById(rootView, id);
      if (sivMic == null) {
        break missingId;
      }

      // The root stays a plain View with no cast, so any host type can be bound.
      return new ChannelLayoutRoomSeatViewBinding(rootView, rivHeader, rivHeaderBorder, ivIcon, flMic, micIcon, tvOwnerTag, seatNameText, lottieAnimationView, sivMic);
    }
    // getResourceName returns the full name with package, type and entry, so the message ends in
    // id/ followed by the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
