/*
 * Binds a day-rank view whose layout is inflated straight into a parent the caller supplies.
 * inflate attaches the layout's views to that parent and binds the parent itself, so getRoot
 * returns it. bind finds the icon and the rank ViewFlipper by id, or throws a NullPointerException
 * naming the first one missing.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;

public final class ChannelLayoutRoomDayRankViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ViewFlipper vfRank;

  public ChannelLayoutRoomDayRankViewBinding(@NonNull View rootView, @NonNull ImageView ivIcon,
      @NonNull ViewFlipper vfRank) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.vfRank = vfRank;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomDayRankViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent, so bind receives parent and searches its descendants.
    inflater.inflate(R.layout.channel_layout_room_day_rank_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomDayRankViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.vf_rank;
      ViewFlipper vfRank = ViewBindings.findChildViewById(rootView, id);
      if (vfRank == null) {
        break missingId;
      }

      // Accepts any root view type, since the root is stored as a plain View without a cast.
      return new ChannelLayoutRoomDayRankViewBinding(rootView, ivIcon, vfRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
