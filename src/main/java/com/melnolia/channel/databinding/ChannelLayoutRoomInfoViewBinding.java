/*
 * Binds the room info view's children, which are a notice frame, a round header image, an id text
 * and a title text. The layout is inflated straight into a caller's ViewGroup, which then acts as
 * the binding's root. bind requires all four children and throws with the name of the first
 * missing id.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.RoundImageView;

import java.util.Objects;

public final class ChannelLayoutRoomInfoViewBinding implements ViewBinding {
  /**
   * Held as a plain View because the root is whatever container the caller supplied, not a view
   * from this layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout noticeLayout;

  @NonNull
  public final RoundImageView headerImage;

  @NonNull
  public final TextView idText;

  @NonNull
  public final TextView titleText;

  public ChannelLayoutRoomInfoViewBinding(@NonNull View rootView,
      @NonNull FrameLayout noticeLayout, @NonNull RoundImageView headerImage,
      @NonNull TextView idText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.noticeLayout = noticeLayout;
    this.headerImage = headerImage;
    this.idText = idText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws NullPointerException with the message parent when no container is given; this layout
    // cannot be inflated on its own.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root adds the layout's views directly to parent.
    inflater.inflate(R.layout.channel_layout_room_info_view, parent);
    // parent itself is passed to bind, so getRoot returns the caller's container and the lookups
    // search the children just added to it.
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomInfoViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.fl_notice;
      FrameLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No cast is made, so any View type is accepted as the root.
      return new ChannelLayoutRoomInfoViewBinding(rootView, noticeLayout, headerImage, idText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
