/*
 * Gives typed access to the invite-to-seat dialog, which holds a content frame, a close image, a
 * seat list, a state view, a seat text and a title. The inflate calls load the layout and give its
 * root to bind. bind finds all six children in a fixed order and throws with the name of the first
 * one that is missing.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.SimpleStateView;
import com.hjq.shape.layout.ShapeLinearLayout;

/**
 * The dialog root is a ShapeLinearLayout. seatList and stateView share the content area, which is
 * held as contentLayout.
 */
public final class ChannelLayoutRoomInviteToSeatDialogBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final RecyclerView seatList;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final TextView seatText;

  @NonNull
  public final TextView titleText;

  public ChannelLayoutRoomInviteToSeatDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull ImageView closeImage,
      @NonNull RecyclerView seatList, @NonNull SimpleStateView stateView,
      @NonNull TextView seatText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.closeImage = closeImage;
    this.seatList = seatList;
    this.stateView = stateView;
    this.seatText = seatText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent without adding it.
    // When attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.channel_layout_room_invite_to_seat_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomInviteToSeatDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.fl_content;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      // The RecyclerView under id rcv_list is exposed as seatList; the binding does not set its
      // adapter or layout manager.
      RecyclerView seatList = ViewBindings.findChildViewById(rootView, id);
      if (seatList == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_seat;
      TextView seatText = ViewBindings.findChildViewById(rootView, id);
      if (seatText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a root that is not a ShapeLinearLayout throws
      // ClassCastException here.
      return new ChannelLayoutRoomInviteToSeatDialogBinding((ShapeLinearLayout) rootView,
          contentLayout, closeImage, seatList, stateView, seatText, titleText);
    }
    // Builds the error from the id that broke out of the block, such as the full name of
    // state_view when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
