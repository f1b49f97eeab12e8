/*
 * Wraps the views of the channel_layout_user_info_dialog layout in one object, so callers reach
 * each child through a typed final field instead of separate lookups. The inflate overloads build
 * the view tree from the layout resource and hand its root to bind. bind looks up thirteen
 * children by id in a fixed order and passes them, with the root, to the constructor. A binding is
 * created only when every child was found; otherwise bind throws before anything is built. The
 * fields are set once and never change, so a binding stays tied to the tree it was made from.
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
import com.hjq.shape.layout.ShapeFrameLayout;

public final class ChannelLayoutUserInfoDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the view it is given to this type.
   */
  @NonNull
  public final ShapeFrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final LinearLayout llToolbar;

  @NonNull
  public final TextView tvAt;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvGiveGift;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrivateMessage;

  @NonNull
  public final UserSpecialEffectsView userSpecialEffectsView;

  /**
   * Stores the given views as they are, with no lookup or check, so a caller other than bind must
   * pass views that match the layout itself.
   */
  public ChannelLayoutUserInfoDialogBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull View divider, @NonNull ImageView ivClose,
      @NonNull RoundImageView ivHeader, @NonNull ImageView ivMore, @NonNull LinearLayout llTags,
      @NonNull LinearLayout llToolbar, @NonNull TextView tvAt, @NonNull TextView tvFollow,
      @NonNull TextView tvGiveGift, @NonNull TextView tvName, @NonNull TextView tvPrivateMessage,
      @NonNull UserSpecialEffectsView userSpecialEffectsView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.ivClose = ivClose;
    this.ivHeader = ivHeader;
    this.ivMore = ivMore;
    this.llTags = llTags;
    this.llToolbar = llToolbar;
    this.tvAt = tvAt;
    this.tvFollow = tvFollow;
    this.tvGiveGift = tvGiveGift;
    this.tvName = tvName;
    this.tvPrivateMessage = tvPrivateMessage;
    this.userSpecialEffectsView = userSpecialEffectsView;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutUserInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container, and
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutUserInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes are resolved against it. attachToRoot
    // stays false, so the call returns the layout root rather than the parent, and any attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.channel_layout_user_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing child throws after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutUserInfoDialogBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view was not found; id holds the missing one.
    int id;
    // Lookups run in declaration order and the first miss stops the search, so only one missing id
    // is reported even if several are absent; for example, if divider and tv_name were both gone,
    // only divider would be named.
    missingId: {
      id = R.id.content_layout;
      // findChildViewById returns null when nothing under rootView has this id, and the next check
      // turns that into the missing-view error. A view of another class under the id fails with
      // ClassCastException at this assignment instead.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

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

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.ll_toolbar;
      LinearLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      id = R.id.tv_at;
      TextView tvAt = ViewBindings.findChildViewById(rootView, id);
      if (tvAt == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_give_gift;
      TextView tvGiveGift = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveGift == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_private_message;
      TextView tvPrivateMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateMessage == null) {
        break missingId;
      }

      id = R.id.user_special_effects_view;
      UserSpecialEffectsView userSpecialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (userSpecialEffectsView == null) {
        break missingId;
      }

      // The root itself is cast here, so a rootView that is not a ShapeFrameLayout fails with
      // ClassCastException, and only after all children were found.
      return new ChannelLayoutUserInfoDialogBinding((ShapeFrameLayout) rootView, contentLayout,
          divider, ivClose, ivHeader, ivMore, llTags, llToolbar, tvAt, tvFollow, tvGiveGift, tvName,
          tvPrivateMessage, userSpecialEffectsView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the non-null result that bind and both inflate
    // overloads declare.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
