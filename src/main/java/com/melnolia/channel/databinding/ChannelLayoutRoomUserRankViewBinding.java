/*
 * Binds a ranking strip with three numbered slots, each made of a FrameLayout, a RoundImageView
 * and a TextView, plus a separate total-count TextView. inflate puts the layout's children
 * directly into the caller's parent and binds that parent, so the parent is the root. bind looks
 * up the ten ids grouped by view type, not by slot, and throws with the first missing id's
 * resource name if any are absent.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class ChannelLayoutRoomUserRankViewBinding implements ViewBinding {
  /**
   * Holds whatever view was given to bind; after inflate it is the parent passed in.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout rankOneLayout;

  @NonNull
  public final FrameLayout rankTwoLayout;

  @NonNull
  public final FrameLayout rankThreeLayout;

  @NonNull
  public final RoundImageView rankOneAvatar;

  @NonNull
  public final RoundImageView rankTwoAvatar;

  @NonNull
  public final RoundImageView rankThreeAvatar;

  @NonNull
  public final TextView totalUserText;

  @NonNull
  public final TextView rankOneText;

  @NonNull
  public final TextView rankTwoText;

  @NonNull
  public final TextView rankThreeText;

  public ChannelLayoutRoomUserRankViewBinding(@NonNull View rootView,
      @NonNull FrameLayout rankOneLayout, @NonNull FrameLayout rankTwoLayout,
      @NonNull FrameLayout rankThreeLayout, @NonNull RoundImageView rankOneAvatar,
      @NonNull RoundImageView rankTwoAvatar, @NonNull RoundImageView rankThreeAvatar,
      @NonNull TextView totalUserText, @NonNull TextView rankOneText,
      @NonNull TextView rankTwoText, @NonNull TextView rankThreeText) {
    this.rootView = rootView;
    this.rankOneLayout = rankOneLayout;
    this.rankTwoLayout = rankTwoLayout;
    this.rankThreeLayout = rankThreeLayout;
    this.rankOneAvatar = rankOneAvatar;
    this.rankTwoAvatar = rankTwoAvatar;
    this.rankThreeAvatar = rankThreeAvatar;
    this.totalUserText = totalUserText;
    this.rankOneText = rankOneText;
    this.rankTwoText = rankTwoText;
    this.rankThreeText = rankThreeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomUserRankViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required since the inflated children are added to it and it then serves as the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this two-argument inflate attaches the children immediately, which
    // bind relies on to find them.
    inflater.inflate(R.layout.channel_layout_room_user_rank_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomUserRankViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Lookup order decides which id is reported: all three layouts, then all three avatars, then
    // the total text, then the three rank texts.
    missingId: {
      id = R.id.fl_user_rank1;
      FrameLayout rankOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankOneLayout == null) {
        break missingId;
      }

      id = R.id.fl_user_rank2;
      FrameLayout rankTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankTwoLayout == null) {
        break missingId;
      }

      id = R.id.fl_user_rank3;
      FrameLayout rankThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankThreeLayout == null) {
        break missingId;
      }

      // Reaching this point means all three slot layouts exist; for example a missing
      // riv_user_rank2 is reported only after fl_user_rank1 to fl_user_rank3 and riv_user_rank1
      // were found.
      id = R.id.riv_user_rank1;
      RoundImageView rankOneAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rankOneAvatar == null) {
        break missingId;
      }

      id = R.id.riv_user_rank2;
      RoundImageView rankTwoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rankTwoAvatar == null) {
        break missingId;
      }

      id = R.id.riv_user_rank3;
      RoundImageView rankThreeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rankThreeAvatar == null) {
        break missingId;
      }

      id = R.id.tv_total_user;
      TextView totalUserText = ViewBindings.findChildViewById(rootView, id);
      if (totalUserText == null) {
        break missingId;
      }

      id = R.id.tv_user_rank1;
      TextView rankOneText = ViewBindings.findChildViewById(rootView, id);
      if (rankOneText == null) {
        break missingId;
      }

      id = R.id.tv_user_rank2;
      TextView rankTwoText = ViewBindings.findChildViewById(rootView, id);
      if (rankTwoText == null) {
        break missingId;
      }

      id = R.id.tv_user_rank3;
      TextView rankThreeText = ViewBindings.findChildViewById(rootView, id);
      if (rankThreeText == null) {
        break missingId;
      }

      // Built only when all ten lookups succeeded, so no field is null; slot order one, two, three
      // is kept in the constructor arguments.
      return new ChannelLayoutRoomUserRankViewBinding(rootView, rankOneLayout, rankTwoLayout,
          rankThreeLayout, rankOneAvatar, rankTwoAvatar, rankThreeAvatar, totalUserText,
          rankOneText, rankTwoText, rankThreeText);
    }
    // Only reached by a break, so id is always the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
