/*
 * Wraps a title item layout whose root is itself a single TextView, so there are no children to
 * look up and bind only casts the root.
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

public final class ChannelLayoutRoomManagerListTitleItemViewBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * Refers to the same view object as rootView; setting text through either field changes the same
   * widget.
   */
  @NonNull
  public final TextView titleView;

  public ChannelLayoutRoomManagerListTitleItemViewBinding(@NonNull TextView rootView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomManagerListTitleItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListTitleItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_layout_room_manager_list_title_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomManagerListTitleItemViewBinding bind(@NonNull View rootView) {
    // This check is explicit because no child lookup runs that could fail on a null root. Casting
    // null does not throw, so without it the binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextView.
    TextView titleView = (TextView) rootView;

    return new ChannelLayoutRoomManagerListTitleItemViewBinding((TextView) rootView, titleView);
  }
}
