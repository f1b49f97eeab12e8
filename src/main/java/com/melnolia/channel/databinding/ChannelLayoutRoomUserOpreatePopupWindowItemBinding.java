/*
 * Wraps a popup item layout whose root is a single TextView, so there are no child lookups. Both
 * inflate overloads build the view detached, add it to the parent only on request, and delegate to
 * bind, which rejects null and casts.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.channel.R;

public final class ChannelLayoutRoomUserOpreatePopupWindowItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ChannelLayoutRoomUserOpreatePopupWindowItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_layout_room_user_opreate_popup_window_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowItemBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a null would be stored in a field
    // declared NonNull; rejecting it here names the argument instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView makes this cast throw ClassCastException.
    return new ChannelLayoutRoomUserOpreatePopupWindowItemBinding((TextView) rootView);
  }
}
