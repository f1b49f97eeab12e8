/*
 * Binds the feed detail video item layout to typed fields. inflate builds the view tree from
 * R.layout.layout_feed_detail_video_item_view, adds it to a parent when asked, and hands the root
 * to bind. bind looks up nine required children in a fixed order. It wraps content_layout,
 * live_bubble_layout and title_layout in their own binding classes by calling those classes' bind,
 * then passes everything to the constructor. The first child that is not found stops the lookup
 * and raises a NullPointerException naming that id's resource name.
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

/**
 * Fields are final and set once at bind time, so a reinflated layout needs a new instance of this
 * class.
 */
public final class LayoutFeedDetailVideoItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeView bottomShadow;

  /**
   * This is a nested binding built from the content_layout child, not a View, so views inside it
   * are reached through its own fields.
   */
  @NonNull
  public final LayoutFeedDetailContentInfoViewBinding contentLayout;

  @NonNull
  public final RelativeLayout controllerPanel;

  @NonNull
  public final ListMediaControllerView controllerView;

  @NonNull
  public final LayoutLiveGuideBubbleBinding liveBubbleLayout;

  @NonNull
  public final FrameLayout renderContainer;

  @NonNull
  public final TextureRenderView renderView;

  @NonNull
  public final LayoutFeedDetailTitleViewBinding titleLayout;

  @NonNull
  public final ShapeView topShadow;

  /**
   * Stores the references as given without checking them; bind is the path that ensures each one
   * was found.
   */
  public LayoutFeedDetailVideoItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeView bottomShadow, @NonNull LayoutFeedDetailContentInfoViewBinding contentLayout,
      @NonNull RelativeLayout controllerPanel, @NonNull ListMediaControllerView controllerView,
      @NonNull LayoutLiveGuideBubbleBinding liveBubbleLayout,
      @NonNull FrameLayout renderContainer, @NonNull TextureRenderView renderView,
      @NonNull LayoutFeedDetailTitleViewBinding titleLayout, @NonNull ShapeView topShadow) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.contentLayout = contentLayout;
    this.controllerPanel = controllerPanel;
    this.controllerView = controllerView;
    this.liveBubbleLayout = liveBubbleLayout;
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
  public static LayoutFeedDetailVideoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailVideoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand means parent only supplies layout params during
    // inflation; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_feed_detail_video_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailVideoItemViewBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below with its id.
    int id;
    // Checks run top to bottom and only the first missing id is reported: if both content_layout
    // and top_shadow are absent, the message names content_layout.
    missingId: {
      id = R.id.bottom_shadow;
      ShapeView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids here are checked, so a view missing inside
      // content_layout throws from that class before controller_panel is looked up.
      LayoutFeedDetailContentInfoViewBinding contentLayoutBinding = LayoutFeedDetailContentInfoViewBinding.bind(contentLayout);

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
      View liveBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveBubbleLayout == null) {
        break missingId;
      }
      LayoutLiveGuideBubbleBinding liveBubbleLayoutBinding = LayoutLiveGuideBubbleBinding.bind(liveBubbleLayout);

      id = R.id.render_container;
      FrameLayout renderContainer = ViewBindings.findChildViewById(rootView, id);
      if (renderContainer == null) {
        break missingId;
      }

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
      LayoutFeedDetailTitleViewBinding titleLayoutBinding = LayoutFeedDetailTitleViewBinding.bind(titleLayout);

      id = R.id.top_shadow;
      ShapeView topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of another type fails here with
      // ClassCastException even after every child was found.
      return new LayoutFeedDetailVideoItemViewBinding((RelativeLayout) rootView, bottomShadow,
          contentLayoutBinding, controllerPanel, controllerView, liveBubbleLayoutBinding,
          renderContainer, renderView, titleLayoutBinding, topShadow);
    }
    // Turns the int id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
