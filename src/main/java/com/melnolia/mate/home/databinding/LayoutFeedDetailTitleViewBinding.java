/*
 * Binds the title bar layout, a ConstraintLayout that holds back and more image buttons, a room
 * cover image, an SVGA animation view and a Group. bind finds these five children in a fixed order
 * and throws a NullPointerException naming the first absent id. The audio and episode item
 * bindings call it on their title_layout child.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutFeedDetailTitleViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so one change on
   * titleGroup shows or hides several title views at once.
   */
  @NonNull
  public final Group titleGroup;

  @NonNull
  public final SVGAImageView liveSvga;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final RoundImageView roomCover;

  /**
   * backButton and moreButton are both ImageView, so swapping them here compiles unnoticed; the
   * order must match the call in bind.
   */
  public LayoutFeedDetailTitleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group titleGroup, @NonNull ImageView backButton, @NonNull ImageView moreButton,
      @NonNull RoundImageView roomCover, @NonNull SVGAImageView liveSvga) {
    this.rootView = rootView;
    this.titleGroup = titleGroup;
    this.backButton = backButton;
    this.moreButton = moreButton;
    this.roomCover = roomCover;
    this.liveSvga = liveSvga;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_feed_detail_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailTitleViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The Group is a View in the hierarchy like any other child, so it must be present or bind
      // fails on group_title_live before any button is checked.
      id = R.id.group_title_live;
      Group titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.iv_title_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.iv_title_more;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.iv_title_room_cover;
      RoundImageView roomCover = ViewBindings.findChildViewById(rootView, id);
      if (roomCover == null) {
        break missingId;
      }

      id = R.id.svga_title_live;
      SVGAImageView liveSvga = ViewBindings.findChildViewById(rootView, id);
      if (liveSvga == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // with ClassCastException rather than the missing-view error.
      return new LayoutFeedDetailTitleViewBinding((ConstraintLayout) rootView, titleGroup,
          backButton, moreButton, roomCover, liveSvga);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
