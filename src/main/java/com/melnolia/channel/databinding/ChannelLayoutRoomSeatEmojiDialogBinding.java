/*
 * Binds the seat emoji dialog layout: a dismiss area and a list inside a LinearLayout root. Both
 * inflate overloads end in bind. bind checks the two children in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.channel.R;

public final class ChannelLayoutRoomSeatEmojiDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View dismissView;

  @NonNull
  public final RecyclerView recyclerView;

  private ChannelLayoutRoomSeatEmojiDialogBinding(@NonNull LinearLayout rootView, @NonNull View dismissView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.dismissView = dismissView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the root gets no layout params from a container and
   * is placed nowhere.
   */
  @NonNull
  public static ChannelLayoutRoomSeatEmojiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is still passed when not attaching so the root's layout params are built for it.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ChannelLayoutRoomSeatEmojiDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_layout_room_seat_emoji_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomSeatEmojiDialogBinding bind(@NonNull View rootView) {
    // dismiss_view is checked before recycler_view, so if both are missing the exception names
    // dismiss_view.
    int id;
    missingId: {
      id = R.id.dismiss_view;
      View dismissView = ViewBindings.findChildViewById(rootView, id);
      if (dismissView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind gets a view of another
      // type.
      return new ChannelLayoutRoomSeatEmojiDialogBinding((LinearLayout) rootView, dismissView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
