/*
 * Wraps a layout whose root view is itself a TextView, so the binding holds just that one view.
 * Both inflate overloads build the view detached, add it to the parent only on request, and hand
 * it to bind, which checks for null and casts.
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

public final class ChannelLayoutRoomTagItemViewBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ChannelLayoutRoomTagItemViewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomTagItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomTagItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still lets the
    // root's layout params be generated; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.channel_layout_room_tag_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomTagItemViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ChannelLayoutRoomTagItemViewBinding((TextView) rootView);
  }
}
