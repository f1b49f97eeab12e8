/*
 * Binds the blacklist dialog layout. inflate builds the view tree and passes its root to bind,
 * which finds five required views by id in a fixed order. bind returns a binding holding them, or
 * throws a NullPointerException naming the first absent id. The root must be a ShapeLinearLayout,
 * and the list, state view and title are handed out as found.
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

public final class ChannelLayoutRoomBlackListDialogBinding implements ViewBinding {
  /**
   * Root of the dialog layout, cast from the View passed to bind.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final TextView tvTitle;

  public ChannelLayoutRoomBlackListDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull FrameLayout flContent, @NonNull ImageView ivClose, @NonNull RecyclerView rcvList,
      @NonNull SimpleStateView stateView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.ivClose = ivClose;
    this.rcvList = rcvList;
    this.stateView = stateView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomBlackListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomBlackListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; attaching is done by hand below, so true with
    // a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.channel_layout_room_black_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomBlackListDialogBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      // rcv_list is found only by id and typed as RecyclerView; this class sets no adapter or
      // layout manager on it.
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ShapeLinearLayout, even after all five
      // lookups pass.
      return new ChannelLayoutRoomBlackListDialogBinding((ShapeLinearLayout) rootView, flContent,
          ivClose, rcvList, stateView, tvTitle);
    }
    // If fl_content and iv_close are found but rcv_list is missing, id still holds the rcv_list
    // id, so the message names that view and not any later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
