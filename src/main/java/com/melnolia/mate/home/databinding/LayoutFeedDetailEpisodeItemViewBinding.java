/*
 * Binds the episode item layout: a TextureRenderView inside a FrameLayout, a media controller
 * panel, top and bottom shadows, and four sub-layouts for album info, content info, live bubble
 * and title, each wrapped in its own binding. The inflate overloads create the tree and hand it to
 * bind. bind resolves the ten children in a fixed order and builds each sub-binding as soon as its
 * root is found. It throws a NullPointerException naming the first absent id; otherwise it returns
 * a holder whose fields never change.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView;
import com.hjq.shape.view.ShapeView;
import com.belvabex.fizz.media.view.TextureRenderView;

public final class LayoutFeedDetailEpisodeItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LayoutFeedDetailAlbumInfoViewBinding albumInfo;

  @NonNull
  public final ShapeView bottomShadow;

  @NonNull
  public final LayoutFeedDetailContentInfoViewBinding contentInfo;

  @NonNull
  public final RelativeLayout controllerPanel;

  @NonNull
  public final ListMediaControllerView controllerView;

  @NonNull
  public final LayoutLiveGuideBubbleBinding liveBubble;

  @NonNull
  public final FrameLayout renderContainer;

  @NonNull
  public final TextureRenderView renderView;

  @NonNull
  public final LayoutFeedDetailTitleViewBinding titleLayout;

  @NonNull
  public final ShapeView topShadow;

  /**
   * Arguments are positional, and bottomShadow and topShadow share a type, as do rootView and
   * controllerPanel, so a swap compiles silently; bind passes them in this order.
   */
  public LayoutFeedDetailEpisodeItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutFeedDetailAlbumInfoViewBinding albumInfo, @NonNull ShapeView bottomShadow,
      @NonNull LayoutFeedDetailContentInfoViewBinding contentInfo,
      @NonNull RelativeLayout controllerPanel, @NonNull ListMediaControllerView controllerView,
      @NonNull LayoutLiveGuideBubbleBinding liveBubble, @NonNull FrameLayout renderContainer,
      @NonNull TextureRenderView renderView, @NonNull LayoutFeedDetailTitleViewBinding titleLayout,
      @NonNull ShapeView topShadow) {
    this.rootView = rootView;
    this.albumInfo = albumInfo;
    this.bottomShadow = bottomShadow;
    this.contentInfo = contentInfo;
    this.controllerPanel = controllerPanel;
    this.controllerView = controllerView;
    this.liveBubble = liveBubble;
    this.renderContainer = renderContainer;
    this.renderView = renderView;
    this.titleLayout = titleLayout;
    this.topShadow = topShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailEpisodeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailEpisodeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so that the inflated root, not the parent, is what
    // bind receives; a non-null parent only supplies layout parameters, and attachToParent with a
    // null parent throws in addView.
    View root = inflater.inflate(R.layout.layout_feed_detail_episode_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailEpisodeItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw below with id naming the missing view; falling off the
    // end of the block never happens, because the block ends in a return.
    missingId: {
      id = R.id.album_info_layout;
      View albumInfo = ViewBindings.findChildViewById(rootView, id);
      if (albumInfo == null) {
        break missingId;
      }
      // The album info sub-binding is built right away, so a layout missing both a child inside
      // album_info_layout and top_shadow reports the inner child, since it is checked first.
      LayoutFeedDetailAlbumInfoViewBinding binding_albumInfo = LayoutFeedDetailAlbumInfoViewBinding.bind(albumInfo);

      id = R.id.bottom_shadow;
      ShapeView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }
      LayoutFeedDetailContentInfoViewBinding binding_contentInfo = LayoutFeedDetailContentInfoViewBinding.bind(contentInfo);

      id = R.id.controller_panel;
      RelativeLayout controllerPanel = ViewBindings.findChildViewById(rootView, id);
      if (controllerPanel == null) {
        break missingId;
      }

      id = R.id.controller_view;
      ListMediaControllerView controllerView = ViewBindings.findChildViewById(rootView, id);
      if (controllerView == null) {
        break missingId;
      }

      id = R.id.live_bubble_layout;
      View liveBubble = ViewBindings.findChildViewById(rootView, id);
      if (liveBubble == null) {
        break missingId;
      }
      LayoutLiveGuideBubbleBinding binding_liveBubble = LayoutLiveGuideBubbleBinding.bind(liveBubble);

      id = R.id.render_container;
      FrameLayout renderContainer = ViewBindings.findChildViewById(rootView, id);
      if (renderContainer == null) {
        break missingId;
      }

      // Each view is looked up from the root, so render_view only has to be somewhere below
      // rootView; bind does not check that it sits inside render_container.
      id = R.id.render_view;
      TextureRenderView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutFeedDetailTitleViewBinding binding_titleLayout = LayoutFeedDetailTitleViewBinding.bind(titleLayout);

      id = R.id.top_shadow;
      ShapeView topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; another root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new LayoutFeedDetailEpisodeItemViewBinding((RelativeLayout) rootView, binding_albumInfo,
          bottomShadow, binding_contentInfo, controllerPanel, controllerView, binding_liveBubble,
          renderContainer, renderView, binding_titleLayout, topShadow);
    }
    // Example: with live_bubble_layout absent, the six earlier lookups succeed, id stays
    // R.id.live_bubble_layout, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
