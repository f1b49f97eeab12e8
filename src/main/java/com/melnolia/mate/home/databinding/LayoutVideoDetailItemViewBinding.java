/*
 * Gives typed access to the views of a video detail item with a RelativeLayout root. These include
 * a render container and TextureRenderView, a controller panel and ListMediaControllerView, a seek
 * bar touch area, like and gift buttons with counts, shadows, and two included sections exposed as
 * their own nested bindings. bind looks up the sixteen entries in order and stops at the first one
 * missing, and both inflate overloads inflate the layout and delegate to bind. For each included
 * section, bind finds the section's root view and passes it to that section's binding, so callers
 * reach its children through contentLayout and titleLayout.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView;
import com.hjq.shape.view.ShapeView;
import com.belvabex.fizz.media.view.TextureRenderView;

public final class LayoutVideoDetailItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeView bottomShadow;

  /**
   * A nested binding for an included section, built by bind from the view with id contentLayout
   * rather than stored as a raw View.
   */
  @NonNull
  public final LayoutFeedDetailContentInfoViewBinding contentLayout;

  @NonNull
  public final RelativeLayout controllerPanel;

  @NonNull
  public final ListMediaControllerView controllerView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final LinearLayout llBottomLayout;

  @NonNull
  public final LinearLayout llGift;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final FrameLayout renderContainer;

  @NonNull
  public final TextureRenderView renderView;

  /**
   * Declared as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View seekBarTouchView;

  /**
   * A nested binding like contentLayout, built from the view with id titleLayout.
   */
  @NonNull
  public final LayoutFeedDetailTitleViewBinding titleLayout;

  @NonNull
  public final ShapeView topShadow;

  @NonNull
  public final TextView tvGiftNumber;

  @NonNull
  public final TextView tvLikeNumber;

  /**
   * Stores the given views and nested bindings as they are. Nothing here checks that they come
   * from the same inflated tree, so that depends on the caller.
   */
  public LayoutVideoDetailItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeView bottomShadow, @NonNull LayoutFeedDetailContentInfoViewBinding contentLayout,
      @NonNull RelativeLayout controllerPanel, @NonNull ListMediaControllerView controllerView,
      @NonNull ImageView ivGift, @NonNull ImageView ivLike, @NonNull LinearLayout llBottomLayout,
      @NonNull LinearLayout llGift, @NonNull LinearLayout llLike,
      @NonNull FrameLayout renderContainer, @NonNull TextureRenderView renderView,
      @NonNull View seekBarTouchView, @NonNull LayoutFeedDetailTitleViewBinding titleLayout,
      @NonNull ShapeView topShadow, @NonNull TextView tvGiftNumber,
      @NonNull TextView tvLikeNumber) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.contentLayout = contentLayout;
    this.controllerPanel = controllerPanel;
    this.controllerView = controllerView;
    this.ivGift = ivGift;
    this.ivLike = ivLike;
    this.llBottomLayout = llBottomLayout;
    this.llGift = llGift;
    this.llLike = llLike;
    this.renderContainer = renderContainer;
    this.renderView = renderView;
    this.seekBarTouchView = seekBarTouchView;
    this.titleLayout = titleLayout;
    this.topShadow = topShadow;
    this.tvGiftNumber = tvGiftNumber;
    this.tvLikeNumber = tvLikeNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoDetailItemViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, including the two included sections, so on any break it
    // names the entry that was not found. For example, if controllerView is missing, the message
    // names controllerView and the twelve lookups after it, along with the title section's nested
    // bind, are skipped.
    missingId: {
      id = R.id.bottomShadow;
      ShapeView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      // Looked up as a plain View because only the included section's root is needed here; its
      // children are resolved by the nested binding on the next step.
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested bind runs before the outer lookups continue, so whatever it does with
      // contentLayout's children happens before controllerPanel is searched.
      LayoutFeedDetailContentInfoViewBinding binding_contentLayout = LayoutFeedDetailContentInfoViewBinding.bind(contentLayout);

      id = R.id.controllerPanel;
      RelativeLayout controllerPanel = ViewBindings.findChildViewById(rootView, id);
      if (controllerPanel == null) {
        break missingId;
      }

      id = R.id.controllerView;
      ListMediaControllerView controllerView = ViewBindings.findChildViewById(rootView, id);
      if (controllerView == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.llBottomLayout;
      LinearLayout llBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLayout == null) {
        break missingId;
      }

      id = R.id.llGift;
      LinearLayout llGift = ViewBindings.findChildViewById(rootView, id);
      if (llGift == null) {
        break missingId;
      }

      id = R.id.llLike;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.renderContainer;
      FrameLayout renderContainer = ViewBindings.findChildViewById(rootView, id);
      if (renderContainer == null) {
        break missingId;
      }

      id = R.id.renderView;
      TextureRenderView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.seekBarTouchView;
      View seekBarTouchView = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTouchView == null) {
        break missingId;
      }

      // Uses the same pattern as contentLayout: the included root is found here and handed to
      // LayoutFeedDetailTitleViewBinding.bind once it is known to be non-null.
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutFeedDetailTitleViewBinding binding_titleLayout = LayoutFeedDetailTitleViewBinding.bind(titleLayout);

      id = R.id.topShadow;
      ShapeView topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      id = R.id.tvGiftNumber;
      TextView tvGiftNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNumber == null) {
        break missingId;
      }

      id = R.id.tvLikeNumber;
      TextView tvLikeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNumber == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, even after
      // all sixteen entries were found.
      return new LayoutVideoDetailItemViewBinding((RelativeLayout) rootView, bottomShadow,
          binding_contentLayout, controllerPanel, controllerView, ivGift, ivLike, llBottomLayout,
          llGift, llLike, renderContainer, renderView, seekBarTouchView, binding_titleLayout,
          topShadow, tvGiftNumber, tvLikeNumber);
    }
    // Reachable only through a break. The saved id is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutVideoDetailItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout size attributes are not turned into LayoutParams at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoDetailItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root for bind. When attachToParent
    // is true the root is added by hand afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_video_detail_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
