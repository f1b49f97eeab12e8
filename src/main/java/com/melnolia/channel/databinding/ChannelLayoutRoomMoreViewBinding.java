/*
 * Binds the room more view, whose layout is inflated straight into a caller-supplied parent, so
 * the binding's root is that parent rather than a newly created view. The close and more icons are
 * then found under the parent, and a missing one raises a NullPointerException naming its ID.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;

public final class ChannelLayoutRoomMoreViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView moreIcon;

  public ChannelLayoutRoomMoreViewBinding(@NonNull View rootView, @NonNull ImageView closeIcon,
      @NonNull ImageView moreIcon) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.moreIcon = moreIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A container is mandatory, because the layout is attached to it at once and the parent itself
    // becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. bind then searches all of
    // parent, so an existing child of parent that carries iv_close or iv_more may be found
    // instead.
    inflater.inflate(R.layout.channel_layout_room_more_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomMoreViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      return new ChannelLayoutRoomMoreViewBinding(rootView, closeIcon, moreIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
