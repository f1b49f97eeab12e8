/*
 * Binds the layout of one row in the blacklist list. inflate creates the row's view tree, and bind
 * looks up the avatar, the more icon, the name text and the special-effects view by id. bind
 * returns a binding holding them, or throws a NullPointerException naming the first id not found.
 * With attachToParent false, the three-argument inflate gives the row layout params from parent
 * but leaves attaching to the caller.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class ChannelLayoutRoomBlackListItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final UserSpecialEffectsView userSpecialEffectsView;

  /**
   * Keeps the root and its four child views exactly as given and performs no checks of its own.
   */
  public ChannelLayoutRoomBlackListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView ivHeader, @NonNull ImageView ivMore, @NonNull TextView tvName,
      @NonNull UserSpecialEffectsView userSpecialEffectsView) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivMore = ivMore;
    this.tvName = tvName;
    this.userSpecialEffectsView = userSpecialEffectsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomBlackListItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomBlackListItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches here; the explicit addView below is the only path that
    // does.
    View root = inflater.inflate(R.layout.channel_layout_room_black_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomBlackListItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups start with iv_header, so when several ids are missing, the message names the one
      // that comes earliest in this sequence.
      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.user_special_effects_view;
      // The generic lookup is cast to the declared variable type, so a view with this id but a
      // different class fails with ClassCastException.
      UserSpecialEffectsView userSpecialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (userSpecialEffectsView == null) {
        break missingId;
      }

      return new ChannelLayoutRoomBlackListItemViewBinding((LinearLayout) rootView, ivHeader, ivMore,
          tvName, userSpecialEffectsView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
