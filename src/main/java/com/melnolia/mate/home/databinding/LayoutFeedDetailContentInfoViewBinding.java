/*
 * Holds typed references to the views of the content info sub-layout, which the audio and episode
 * item bindings build from their content_layout child. The inflate overloads only create the tree
 * and then defer to bind. bind looks up eight children in a fixed order, stops at the first one
 * that is absent and reports its resource name. It builds the holder only when every child has
 * been found, and the holder's fields never change after that.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutFeedDetailContentInfoViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout albumInfo;

  @NonNull
  public final RoundImageView avatarImage;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final SVGAImageView liveAnimation;

  @NonNull
  public final TextView albumTitle;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final TextView userName;

  /**
   * Four parameters are TextView, so mixing up albumTitle, contentText, followButton and userName
   * compiles without warning; this order, with header before albumInfo, must match the call in
   * bind.
   */
  public LayoutFeedDetailContentInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout header, @NonNull LinearLayout albumInfo,
      @NonNull RoundImageView avatarImage, @NonNull SVGAImageView liveAnimation,
      @NonNull TextView albumTitle, @NonNull TextView contentText, @NonNull TextView followButton,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.header = header;
    this.albumInfo = albumInfo;
    this.avatarImage = avatarImage;
    this.liveAnimation = liveAnimation;
    this.albumTitle = albumTitle;
    this.contentText = contentText;
    this.followButton = followButton;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailContentInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailContentInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's own root, while a
    // non-null parent still supplies its layout parameters; attachToParent with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.layout_feed_detail_content_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailContentInfoViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run alphabetically by id name rather than in field order, so when several views
      // are missing the error names the earliest here, for example fl_header before riv_header.
      id = R.id.fl_header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ll_album_info;
      LinearLayout albumInfo = ViewBindings.findChildViewById(rootView, id);
      if (albumInfo == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.siv_live;
      SVGAImageView liveAnimation = ViewBindings.findChildViewById(rootView, id);
      if (liveAnimation == null) {
        break missingId;
      }

      id = R.id.tv_album_title;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new LayoutFeedDetailContentInfoViewBinding((LinearLayout) rootView, header,
          albumInfo, avatarImage, liveAnimation, albumTitle, contentText, followButton, userName);
    }
    // Here id holds the first id that findChildViewById returned null for, and getResourceName
    // expands it to the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
