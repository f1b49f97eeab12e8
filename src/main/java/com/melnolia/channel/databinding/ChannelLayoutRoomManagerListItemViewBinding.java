/*
 * Inflates a room manager list item layout and keeps typed references to its LinearLayout root,
 * the avatar image and the name text. inflate creates the view tree and hands it to bind, which
 * checks for the avatar first and then the name. It throws a NullPointerException carrying the
 * resource name of the first missing ID.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class ChannelLayoutRoomManagerListItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final TextView name;

  public ChannelLayoutRoomManagerListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView avatar, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomManagerListItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView instead of by the inflater, so a true value with a null
    // parent fails at that call.
    View root = inflater.inflate(R.layout.channel_layout_room_manager_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_header;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast assumes the item layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after both children are found.
      return new ChannelLayoutRoomManagerListItemViewBinding((LinearLayout) rootView, avatar, name);
    }
    // Reached only through a break, so id is the ID that was not found; getResourceName turns it
    // into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
