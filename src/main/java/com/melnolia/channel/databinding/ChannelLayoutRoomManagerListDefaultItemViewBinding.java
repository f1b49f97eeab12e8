/*
 * Binds the default manager-list row, a layout with no child views that need ids, so the binding
 * holds only its root. The inflate calls load the layout and bind wraps the resulting root without
 * any lookups.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.channel.R;

public final class ChannelLayoutRoomManagerListDefaultItemViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ChannelLayoutRoomManagerListDefaultItemViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDefaultItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDefaultItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_layout_room_manager_list_default_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListDefaultItemViewBinding bind(@NonNull View rootView) {
    // The only check bind makes, since there are no children to look up; a null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any View type is accepted as the root because the field is typed as View and no cast is
    // made.
    return new ChannelLayoutRoomManagerListDefaultItemViewBinding(rootView);
  }
}
