/*
 * Inflates the room manager list dialog layout and holds direct references to its root and five
 * child views, so callers avoid repeated lookups. Both inflate overloads end in bind, which looks
 * up each required child by ID and builds the binding only when every one is present. A missing
 * child stops binding with a NullPointerException naming that ID. The root must be a
 * ShapeLinearLayout for the final cast to succeed.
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

public final class ChannelLayoutRoomManagerListDialogBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final TextView title;

  public ChannelLayoutRoomManagerListDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull ImageView closeIcon,
      @NonNull RecyclerView list, @NonNull SimpleStateView stateView, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.closeIcon = closeIcon;
    this.list = list;
    this.stateView = stateView;
    this.title = title;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the inflated root gets no layout params from a
    // container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply the root's layout
    // params, while the attach itself happens through addView below. An attachToParent of true
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.channel_layout_room_manager_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves the block, id holds
    // the ID of the first missing view for the error message.
    missingId: {
      id = R.id.fl_content;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ChannelLayoutRoomManagerListDialogBinding((ShapeLinearLayout) rootView,
          contentLayout, closeIcon, list, stateView, title);
    }
    // Turns the numeric ID into its resource name so the exception text is readable rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
