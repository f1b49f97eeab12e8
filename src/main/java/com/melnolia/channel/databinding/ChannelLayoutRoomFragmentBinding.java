/*
 * Gives typed access to the room screen's layout, which is the background, shadows, banners, chat
 * input, chat, seats, ranks, revenue, toolbar, more and close views. Either inflate call loads the
 * layout and hands its root to bind. bind looks up every required child by id and builds the
 * binding only when all are found. A missing child stops the lookup and raises an exception naming
 * that id. The chat input is an included layout, so it is bound through its own
 * ChannelLayoutRoomChatInputBinding rather than held as a plain view.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.channel.widgets.RoomChatView;
import com.melnolia.channel.widgets.RoomCloseView;
import com.melnolia.channel.widgets.RoomDayRankView;
import com.melnolia.channel.widgets.RoomInfoView;
import com.melnolia.channel.widgets.RoomMoreView;
import com.melnolia.channel.widgets.RoomRevenueView;
import com.melnolia.channel.widgets.RoomSeatsView;
import com.melnolia.channel.widgets.RoomToolbarView;
import com.melnolia.channel.widgets.RoomUserRankView;
import com.melnolia.mate.ui.widget.banner.BannerView;

/**
 * Built by bind with references to views that already exist, so every field is non-null once an
 * instance exists. The binding holds these references and does not copy the views.
 */
public final class ChannelLayoutRoomFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BannerView banner;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final View bgBottomShadow;

  @NonNull
  public final View bgTopShadow;

  /**
   * The nested binding for the included chat input layout; its own fields reach the children of
   * that layout.
   */
  @NonNull
  public final ChannelLayoutRoomChatInputBinding bottomInputLayout;

  @NonNull
  public final FrameLayout roomInfoLayout;

  @NonNull
  public final BannerView gameBanner;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final RoomChatView roomChatView;

  @NonNull
  public final RoomCloseView roomCloseView;

  @NonNull
  public final RoomDayRankView roomDayRankView;

  @NonNull
  public final RoomInfoView roomInfoView;

  @NonNull
  public final RoomMoreView roomMoreView;

  @NonNull
  public final RoomRevenueView roomRevenueView;

  @NonNull
  public final RoomSeatsView roomSeatsView;

  @NonNull
  public final RoomToolbarView roomToolbarView;

  @NonNull
  public final RoomUserRankView roomUserRankView;

  /**
   * Stores the views as given without checking them; bind is the path that makes sure none are
   * missing.
   */
  public ChannelLayoutRoomFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerView banner, @NonNull LinearLayout bannerLayout,
      @NonNull View bgBottomShadow, @NonNull View bgTopShadow,
      @NonNull ChannelLayoutRoomChatInputBinding bottomInputLayout,
      @NonNull FrameLayout roomInfoLayout, @NonNull BannerView gameBanner,
      @NonNull ImageView backgroundImage, @NonNull RoomChatView roomChatView,
      @NonNull RoomCloseView roomCloseView, @NonNull RoomDayRankView roomDayRankView,
      @NonNull RoomInfoView roomInfoView, @NonNull RoomMoreView roomMoreView,
      @NonNull RoomRevenueView roomRevenueView, @NonNull RoomSeatsView roomSeatsView,
      @NonNull RoomToolbarView roomToolbarView, @NonNull RoomUserRankView roomUserRankView) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerLayout = bannerLayout;
    this.bgBottomShadow = bgBottomShadow;
    this.bgTopShadow = bgTopShadow;
    this.bottomInputLayout = bottomInputLayout;
    this.roomInfoLayout = roomInfoLayout;
    this.gameBanner = gameBanner;
    this.backgroundImage = backgroundImage;
    this.roomChatView = roomChatView;
    this.roomCloseView = roomCloseView;
    this.roomDayRankView = roomDayRankView;
    this.roomInfoView = roomInfoView;
    this.roomMoreView = roomMoreView;
    this.roomRevenueView = roomRevenueView;
    this.roomSeatsView = roomSeatsView;
    this.roomToolbarView = roomToolbarView;
    this.roomUserRankView = roomUserRankView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated for it, with attachment
    // left off; when attachToParent is true the root is added below instead. In that case parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.channel_layout_room_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Labelled block: a successful lookup chain returns from inside it, and each break leaves it
    // with id still holding the id that failed.
    missingId: {
      id = R.id.activity_banner;
      // The search covers the views below rootView and does not test rootView itself. A view of
      // the wrong class under this id would fail on the implicit cast.
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.bg_bottom_shadow;
      View bgBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bgBottomShadow == null) {
        break missingId;
      }

      id = R.id.bg_top_shadow;
      View bgTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (bgTopShadow == null) {
        break missingId;
      }

      id = R.id.bottom_input_layout;
      View bottomInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomInputLayout == null) {
        break missingId;
      }
      // Binding the include here means a missing child inside the chat input layout throws from
      // that binding's bind, before any later ids are checked.
      ChannelLayoutRoomChatInputBinding binding_bottomInputLayout = ChannelLayoutRoomChatInputBinding.bind(bottomInputLayout);

      id = R.id.fl_room_info;
      FrameLayout roomInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomInfoLayout == null) {
        break missingId;
      }

      id = R.id.game_banner;
      BannerView gameBanner = ViewBindings.findChildViewById(rootView, id);
      if (gameBanner == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.room_chat_view;
      RoomChatView roomChatView = ViewBindings.findChildViewById(rootView, id);
      if (roomChatView == null) {
        break missingId;
      }

      id = R.id.room_close_view;
      RoomCloseView roomCloseView = ViewBindings.findChildViewById(rootView, id);
      if (roomCloseView == null) {
        break missingId;
      }

      id = R.id.room_day_rank_view;
      RoomDayRankView roomDayRankView = ViewBindings.findChildViewById(rootView, id);
      if (roomDayRankView == null) {
        break missingId;
      }

      id = R.id.room_info_view;
      RoomInfoView roomInfoView = ViewBindings.findChildViewById(rootView, id);
      if (roomInfoView == null) {
        break missingId;
      }

      id = R.id.room_more_view;
      RoomMoreView roomMoreView = ViewBindings.findChildViewById(rootView, id);
      if (roomMoreView == null) {
        break missingId;
      }

      id = R.id.room_revenue_view;
      RoomRevenueView roomRevenueView = ViewBindings.findChildViewById(rootView, id);
      if (roomRevenueView == null) {
        break missingId;
      }

      id = R.id.room_seats_view;
      RoomSeatsView roomSeatsView = ViewBindings.findChildViewById(rootView, id);
      if (roomSeatsView == null) {
        break missingId;
      }

      id = R.id.room_toolbar_view;
      RoomToolbarView roomToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (roomToolbarView == null) {
        break missingId;
      }

      id = R.id.room_user_rank_view;
      RoomUserRankView roomUserRankView = ViewBindings.findChildViewById(rootView, id);
      if (roomUserRankView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here even after every child was found.
      return new ChannelLayoutRoomFragmentBinding((RelativeLayout) rootView, banner, bannerLayout,
          bgBottomShadow, bgTopShadow, binding_bottomInputLayout, roomInfoLayout, gameBanner,
          backgroundImage, roomChatView, roomCloseView, roomDayRankView, roomInfoView, roomMoreView,
          roomRevenueView, roomSeatsView, roomToolbarView, roomUserRankView);
    }
    // getResourceName gives the full resource name, for example package:id/room_seats_view when
    // the seats view is absent, so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
