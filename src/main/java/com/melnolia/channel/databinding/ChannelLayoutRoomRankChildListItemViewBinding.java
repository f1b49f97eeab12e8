/*
 * Holds typed references to the views of a ranking list row: a LinearLayout root with a round
 * avatar image, name, rank and value text views, and a special-effects view. Both inflate
 * overloads end in bind, which looks up each child by id and returns a binding only when all five
 * are present; otherwise it throws. A binding holds no other state, so each instance belongs to
 * one inflated row.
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
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class ChannelLayoutRoomRankChildListItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final UserSpecialEffectsView userSpecialEffectsView;

  public ChannelLayoutRoomRankChildListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView ivHeader, @NonNull TextView tvName, @NonNull TextView tvRank,
      @NonNull TextView tvValue, @NonNull UserSpecialEffectsView userSpecialEffectsView) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvName = tvName;
    this.tvRank = tvRank;
    this.tvValue = tvValue;
    this.userSpecialEffectsView = userSpecialEffectsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned View is the row itself; the parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_child_list_item_view, parent, false);
    // Attaching is done by hand afterwards, so a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListItemViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each lookup sets id first and breaks out on the first null, so only the earliest missing
    // view is reported; a row lacking both tv_rank and tv_value names tv_rank.
    missingId: {
      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.user_special_effects_view;
      UserSpecialEffectsView userSpecialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (userSpecialEffectsView == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ChannelLayoutRoomRankChildListItemViewBinding((LinearLayout) rootView, ivHeader,
          tvName, tvRank, tvValue, userSpecialEffectsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
