/*
 * Holds direct, typed references to the views of the profile layout so callers don't need repeated
 * lookups. Both inflate methods end in bind, and a caller can also pass an already inflated root
 * to bind directly. bind resolves each child id in a fixed order and builds the binding only when
 * all of them exist; otherwise it throws, naming the first id it could not find. Once built, the
 * object only carries final references to views of one inflated tree and keeps no other state.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.me.R;
import com.melnolia.mate.me.widget.UserTagView;
import com.melnolia.mate.res.widget.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.opensource.svgaplayer.SVGAImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Every field is final and set once by the constructor, so a binding always points at the tree it
 * was built from; inflating the layout again needs a new binding.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the view it receives to FrameLayout, so the layout's root
   * must be of that class or bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * One of two ViewPager2 fields; this one and picViewpager differ only by the id they are found
   * under, so swapping those ids in the layout would bind each field to the other's view without
   * any error.
   */
  @NonNull
  public final ViewPager2 bottomVp;

  @NonNull
  public final ConstraintLayout cslHeader;

  @NonNull
  public final TextView dot;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SVGAImageView ivEffect;

  @NonNull
  public final CircleImageView ivLiveAvatar;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivOnlineStatus;

  @NonNull
  public final ShapeImageView ivPlayStatus;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ShapeTextView llChat;

  @NonNull
  public final ShapeConstraintLayout llLive;

  @NonNull
  public final ShapeLinearLayout llPlay;

  @NonNull
  public final SVGAImageView lottieLiving;

  @NonNull
  public final ViewPager2 picViewpager;

  @NonNull
  public final MagicIndicator pictureIndicator;

  @NonNull
  public final Space space;

  @NonNull
  public final UserSpecialEffectsView specialTagView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final SVGAImageView svgaVoiceWave;

  /**
   * Like pictureIndicator, a MagicIndicator; the two are told apart solely by id.
   */
  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topBg;

  @NonNull
  public final ShapeTextView tvBigFollow;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final ShapeTextView tvFollow;

  @NonNull
  public final AppCompatTextView tvNickName;

  @NonNull
  public final TextView tvOnlineStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UserTagView userTagView;

  public ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull ViewPager2 bottomVp, @NonNull ConstraintLayout cslHeader, @NonNull TextView dot,
      @NonNull ImageView ivBack, @NonNull SVGAImageView ivEffect,
      @NonNull CircleImageView ivLiveAvatar, @NonNull ImageView ivMore,
      @NonNull ImageView ivOnlineStatus, @NonNull ShapeImageView ivPlayStatus,
      @NonNull LinearLayout llBottom, @NonNull ShapeTextView llChat,
      @NonNull ShapeConstraintLayout llLive, @NonNull ShapeLinearLayout llPlay,
      @NonNull SVGAImageView lottieLiving, @NonNull ViewPager2 picViewpager,
      @NonNull MagicIndicator pictureIndicator, @NonNull Space space,
      @NonNull UserSpecialEffectsView specialTagView, @NonNull View statusBarView,
      @NonNull SVGAImageView svgaVoiceWave, @NonNull MagicIndicator tabIndicator,
      @NonNull Toolbar toolbar, @NonNull View topBg, @NonNull ShapeTextView tvBigFollow,
      @NonNull TextView tvFans, @NonNull ShapeTextView tvFollow,
      @NonNull AppCompatTextView tvNickName, @NonNull TextView tvOnlineStatus,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull UserTagView userTagView) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bottomVp = bottomVp;
    this.cslHeader = cslHeader;
    this.dot = dot;
    this.ivBack = ivBack;
    this.ivEffect = ivEffect;
    this.ivLiveAvatar = ivLiveAvatar;
    this.ivMore = ivMore;
    this.ivOnlineStatus = ivOnlineStatus;
    this.ivPlayStatus = ivPlayStatus;
    this.llBottom = llBottom;
    this.llChat = llChat;
    this.llLive = llLive;
    this.llPlay = llPlay;
    this.lottieLiving = lottieLiving;
    this.picViewpager = picViewpager;
    this.pictureIndicator = pictureIndicator;
    this.space = space;
    this.specialTagView = specialTagView;
    this.statusBarView = statusBarView;
    this.svgaVoiceWave = svgaVoiceWave;
    this.tabIndicator = tabIndicator;
    this.toolbar = toolbar;
    this.topBg = topBg;
    this.tvBigFollow = tvBigFollow;
    this.tvFans = tvFans;
    this.tvFollow = tvFollow;
    this.tvNickName = tvNickName;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.userTagView = userTagView;
  }

  /**
   * Returns the same object bind received, the view a caller places on screen or adds to a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true it is dereferenced to
   * add the root.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout's own root; with true the
    // inflater would return parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // Appended after parent's existing children, using the layout params built from parent
      // during inflation.
      parent.addView(root);
    }
    // Binding runs after attaching, so if an id is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's root: lookups search its descendants and the result is cast to
   * FrameLayout. Each lookup result is assigned to a typed local, so a view of an incompatible
   * class under a matching id fails with ClassCastException rather than through the missing-view
   * path.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then holds the missing view's id.
    int id;
    // Checks run top to bottom and stop at the first miss: if appbarLayout and bottomVp resolve
    // but cslHeader does not, id still holds R.id.cslHeader at the break, none of the later ids
    // are searched, and the exception names cslHeader.
    missingId: {
      id = R.id.appbarLayout;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and returns null when no view there carries the id.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bottomVp;
      ViewPager2 bottomVp = ViewBindings.findChildViewById(rootView, id);
      if (bottomVp == null) {
        break missingId;
      }

      id = R.id.cslHeader;
      ConstraintLayout cslHeader = ViewBindings.findChildViewById(rootView, id);
      if (cslHeader == null) {
        break missingId;
      }

      id = R.id.dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEffect;
      SVGAImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.ivLiveAvatar;
      CircleImageView ivLiveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveAvatar == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivOnlineStatus;
      ImageView ivOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivOnlineStatus == null) {
        break missingId;
      }

      id = R.id.ivPlayStatus;
      ShapeImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStatus == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llChat;
      ShapeTextView llChat = ViewBindings.findChildViewById(rootView, id);
      if (llChat == null) {
        break missingId;
      }

      id = R.id.llLive;
      ShapeConstraintLayout llLive = ViewBindings.findChildViewById(rootView, id);
      if (llLive == null) {
        break missingId;
      }

      id = R.id.llPlay;
      ShapeLinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
        break missingId;
      }

      id = R.id.lottieLiving;
      SVGAImageView lottieLiving = ViewBindings.findChildViewById(rootView, id);
      if (lottieLiving == null) {
        break missingId;
      }

      id = R.id.picViewpager;
      ViewPager2 picViewpager = ViewBindings.findChildViewById(rootView, id);
      if (picViewpager == null) {
        break missingId;
      }

      id = R.id.pictureIndicator;
      MagicIndicator pictureIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pictureIndicator == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.specialTagView;
      UserSpecialEffectsView specialTagView = ViewBindings.findChildViewById(rootView, id);
      if (specialTagView == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      // Typed only as View, so a view of any class under this id satisfies the lookup.
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.svgaVoiceWave;
      SVGAImageView svgaVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (svgaVoiceWave == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topBg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.tvBigFollow;
      ShapeTextView tvBigFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvBigFollow == null) {
        break missingId;
      }

      id = R.id.tvFans;
      TextView tvFans = ViewBindings.findChildViewById(rootView, id);
      if (tvFans == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      ShapeTextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      AppCompatTextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvOnlineStatus;
      TextView tvOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineStatus == null) {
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

      id = R.id.userTagView;
      UserTagView userTagView = ViewBindings.findChildViewById(rootView, id);
      if (userTagView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast relies on the layout's root
      // being a FrameLayout.
      return new ActivityProfileBinding((FrameLayout) rootView, appbarLayout, bottomVp,
          cslHeader, dot, ivBack, ivEffect, ivLiveAvatar, ivMore, ivOnlineStatus, ivPlayStatus,
          llBottom, llChat, llLive, llPlay, lottieLiving, picViewpager, pictureIndicator, space,
          specialTagView, statusBarView, svgaVoiceWave, tabIndicator, toolbar, topBg, tvBigFollow,
          tvFans, tvFollow, tvNickName, tvOnlineStatus, tvTime, tvTitle, userTagView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // says which view is absent instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown whichever view is missing; bind succeeds only when the
    // layout declares every id looked up above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
