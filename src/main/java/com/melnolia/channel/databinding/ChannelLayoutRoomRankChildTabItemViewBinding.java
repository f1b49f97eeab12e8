/*
 * Binds the one name text view of a tab item layout whose contents are inflated straight into a
 * caller-supplied parent. Because inflate attaches to that parent, the parent itself becomes
 * rootView and bind searches it for tv_name.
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

import java.util.Objects;

public final class ChannelLayoutRoomRankChildTabItemViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView tvName;

  public ChannelLayoutRoomRankChildTabItemViewBinding(@NonNull View rootView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankChildTabItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException carrying the message "parent", before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches to the non-null parent and returns the parent, not a new
    // child view.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_child_tab_item_view, parent);
    return ChannelLayoutRoomRankChildTabItemViewBinding.bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankChildTabItemViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // No cast is made, so any container passed in can serve as the root.
      return new ChannelLayoutRoomRankChildTabItemViewBinding(rootView, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
