/*
 * Binds the audio item layout's views to typed fields so callers can reach each child without
 * looking it up again. Both inflate overloads build the view tree and pass it to bind. bind finds
 * every required child by id and wraps the content info, live bubble and title sub-layouts in
 * their own binding classes. It returns one holder whose fields are assigned once and never
 * change, or throws a NullPointerException naming the first id it could not find.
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
import com.melnolia.mate.home.ui.feed.widgets.ImageListView;
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView;
import com.hjq.shape.view.ShapeView;

public final class LayoutFeedDetailAudioItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeView bottomShadow;

  @NonNull
  public final LayoutFeedDetailContentInfoViewBinding contentInfo;

  @NonNull
  public final RelativeLayout controllerPanel;

  @NonNull
  public final ListMediaControllerView controllerView;

  @NonNull
  public final FrameLayout imageListContainer;

  @NonNull
  public final ImageListView imageListView;

  @NonNull
  public final LayoutLiveGuideBubbleBinding liveBubble;

  @NonNull
  public final LayoutFeedDetailTitleViewBinding titleLayout;

  @NonNull
  public final ShapeView topShadow;

  /**
   * Parameters are positional, and two are ShapeView and two are RelativeLayout, so swapping
   * topShadow with bottomShadow, or rootView with controllerPanel, still compiles; bind must pass
   * them in exactly this order.
   */
  public LayoutFeedDetailAudioItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeView bottomShadow, @NonNull LayoutFeedDetailContentInfoViewBinding contentInfo,
      @NonNull RelativeLayout controllerPanel, @NonNull ListMediaControllerView controllerView,
      @NonNull FrameLayout imageListContainer, @NonNull ImageListView imageListView,
      @NonNull LayoutLiveGuideBubbleBinding liveBubble,
      @NonNull LayoutFeedDetailTitleViewBinding titleLayout, @NonNull ShapeView topShadow) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.contentInfo = contentInfo;
    this.controllerPanel = controllerPanel;
    this.controllerView = controllerView;
    this.imageListContainer = imageListContainer;
    this.imageListView = imageListView;
    this.liveBubble = liveBubble;
    this.titleLayout = titleLayout;
    this.topShadow = topShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailAudioItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailAudioItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because LayoutInflater then returns the parent instead
    // of the inflated view; parent is still used to build the root's layout parameters. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.layout_feed_detail_audio_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailAudioItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error at the end, with id still holding
    // the id that was not found; reaching the return means all nine children were present.
    missingId: {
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
      // The sub-binding is built as soon as its root is found, so a child missing inside the
      // content layout throws from the nested bind with that inner id before the later ids here
      // are checked.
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

      id = R.id.image_list_container;
      FrameLayout imageListContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageListContainer == null) {
        break missingId;
      }

      id = R.id.image_list_view;
      ImageListView imageListView = ViewBindings.findChildViewById(rootView, id);
      if (imageListView == null) {
        break missingId;
      }

      id = R.id.live_bubble_layout;
      View liveBubble = ViewBindings.findChildViewById(rootView, id);
      if (liveBubble == null) {
        break missingId;
      }
      LayoutLiveGuideBubbleBinding binding_liveBubble = LayoutLiveGuideBubbleBinding.bind(liveBubble);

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

      // The cast requires the layout's root to be a RelativeLayout; a root of another type that
      // still contains all these ids fails with ClassCastException rather than the missing-view
      // error.
      return new LayoutFeedDetailAudioItemViewBinding((RelativeLayout) rootView, bottomShadow,
          binding_contentInfo, controllerPanel, controllerView, imageListContainer, imageListView,
          binding_liveBubble, binding_titleLayout, topShadow);
    }
    // Example: if controller_view is absent, bottom_shadow, content_layout and controller_panel
    // are found, id is left as R.id.controller_view, and getResourceName turns it into the
    // package:type/entry name that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
