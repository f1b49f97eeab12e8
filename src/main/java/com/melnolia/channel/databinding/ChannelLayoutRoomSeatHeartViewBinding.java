/*
 * Binds the heart count layout, which is inflated straight into a host view group instead of into
 * a root of its own. The host becomes the binding's root, and bind requires one TextView with the
 * tv_heart ID somewhere under it.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.channel.R;

public final class ChannelLayoutRoomSeatHeartViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView heartText;

  private ChannelLayoutRoomSeatHeartViewBinding(@NonNull View rootView, @NonNull TextView heartText) {
    this.rootView = rootView;
    this.heartText = heartText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This two-argument inflate adds the layout's views to parent, and parent itself is then bound,
   * so getRoot returns the host and not a new view. Calling it twice on one parent adds the views
   * twice.
   */
  @NonNull
  public static ChannelLayoutRoomSeatHeartViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.channel_layout_room_seat_heart_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomSeatHeartViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_heart;
      // The field is named heartText while the ID is tv_heart, so a search by ID will not find
      // this field name.
      TextView heartText = ViewBindings.findChildViewById(rootView, id);
      if (heartText == null) {
        break missingId;
      }

      return new ChannelLayoutRoomSeatHeartViewBinding(rootView, heartText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
