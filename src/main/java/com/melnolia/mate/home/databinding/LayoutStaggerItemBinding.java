/*
 * Gives typed access to the eighteen child views of a staggered list item whose root is a
 * ConstraintLayout. These cover the cover image and frame, the video player, the SVGA view, the
 * avatar, the status and more icons, the rank and PK badges, the episode counter, the shadows and
 * the text fields. bind is the only path that builds an instance from a view tree, and both
 * inflate overloads inflate the item layout and hand its root to bind. bind looks up each child in
 * a fixed order and stops at the first one missing. Every field is final and set once in the
 * constructor, so a binding keeps the views found when it was created.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundFrameLayout;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeView;
import com.belvabex.fizz.player.video.PlayerView;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutStaggerItemBinding implements ViewBinding {
  /**
   * The item's root, cast from the view passed to bind and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeView bottomShadow;

  @NonNull
  public final RoundImageView ciAvatar;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final LinearLayout llEpisodeCount;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RoundFrameLayout rflCover;

  @NonNull
  public final ImageView rivCover;

  @NonNull
  public final ShapeLinearLayout slPk;

  @NonNull
  public final ShapeLinearLayout sllHourRank;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final ShapeView topShadow;

  @NonNull
  public final TextView tvEpisodeCount;

  @NonNull
  public final TextView tvHotValue;

  @NonNull
  public final TextView tvHourRank;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public LayoutStaggerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeView bottomShadow, @NonNull RoundImageView ciAvatar,
      @NonNull ImageView ivMore, @NonNull ImageView ivState, @NonNull LinearLayout llEpisodeCount,
      @NonNull PlayerView playerView, @NonNull RoundFrameLayout rflCover,
      @NonNull ImageView rivCover, @NonNull ShapeLinearLayout slPk,
      @NonNull ShapeLinearLayout sllHourRank, @NonNull SVGAImageView svgaView,
      @NonNull ShapeView topShadow, @NonNull TextView tvEpisodeCount, @NonNull TextView tvHotValue,
      @NonNull TextView tvHourRank, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.ciAvatar = ciAvatar;
    this.ivMore = ivMore;
    this.ivState = ivState;
    this.llEpisodeCount = llEpisodeCount;
    this.playerView = playerView;
    this.rflCover = rflCover;
    this.rivCover = rivCover;
    this.slPk = slPk;
    this.sllHourRank = sllHourRank;
    this.svgaView = svgaView;
    this.topShadow = topShadow;
    this.tvEpisodeCount = tvEpisodeCount;
    this.tvHotValue = tvHotValue;
    this.tvHourRank = tvHourRank;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches the descendants of rootView, not rootView itself, for each required id.
   * findChildViewById returns null when nothing matches, and any null ends the search.
   */
  @NonNull
  public static LayoutStaggerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so when a break leaves this block, id still holds the id that
    // failed. For example, with ll_episode_count absent, the four earlier lookups succeed and the
    // fifth breaks, so the message names ll_episode_count and the remaining thirteen children are
    // not searched.
    missingId: {
      id = R.id.bottom_shadow;
      ShapeView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.ciAvatar;
      RoundImageView ciAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ciAvatar == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivState;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.ll_episode_count;
      LinearLayout llEpisodeCount = ViewBindings.findChildViewById(rootView, id);
      if (llEpisodeCount == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rflCover;
      RoundFrameLayout rflCover = ViewBindings.findChildViewById(rootView, id);
      if (rflCover == null) {
        break missingId;
      }

      id = R.id.riv_cover;
      ImageView rivCover = ViewBindings.findChildViewById(rootView, id);
      if (rivCover == null) {
        break missingId;
      }

      id = R.id.sl_pk;
      ShapeLinearLayout slPk = ViewBindings.findChildViewById(rootView, id);
      if (slPk == null) {
        break missingId;
      }

      id = R.id.sllHourRank;
      ShapeLinearLayout sllHourRank = ViewBindings.findChildViewById(rootView, id);
      if (sllHourRank == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.top_shadow;
      ShapeView topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      id = R.id.tv_episode_count;
      TextView tvEpisodeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeCount == null) {
        break missingId;
      }

      id = R.id.tvHotValue;
      TextView tvHotValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHotValue == null) {
        break missingId;
      }

      id = R.id.tvHourRank;
      TextView tvHourRank = ViewBindings.findChildViewById(rootView, id);
      if (tvHourRank == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All eighteen children were found, so the cast is the last check: a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new LayoutStaggerItemBinding((ConstraintLayout) rootView, bottomShadow, ciAvatar,
          ivMore, ivState, llEpisodeCount, playerView, rflCover, rivCover, slPk, sllHourRank,
          svgaView, topShadow, tvEpisodeCount, tvHotValue, tvHourRank, tvName, tvTime, tvTitle);
    }
    // Reached only through a break. getResourceName turns the saved id into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutStaggerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the item root gets no LayoutParams from a parent, so its layout width
    // and height attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStaggerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the item root that bind expects,
    // while a non-null parent still supplies matching LayoutParams. Because the root is added by
    // hand afterwards, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_stagger_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
