/*
 * Binds the album info strip shown on the feed detail screen. It finds a title container and an
 * album title text under a ShapeFrameLayout root. Inflation always passes through bind, which
 * checks the two children in order and throws on the first one missing, so a binding built this
 * way has both fields set.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutFeedDetailAlbumInfoViewBinding implements ViewBinding {
  @NonNull
  public final ShapeFrameLayout rootView;

  @NonNull
  public final LinearLayout llTitleContent;

  @NonNull
  public final TextView tvAlbumTitle;

  /**
   * Stores the views directly; only bind verifies that they exist.
   */
  public LayoutFeedDetailAlbumInfoViewBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull LinearLayout llTitleContent, @NonNull TextView tvAlbumTitle) {
    this.rootView = rootView;
    this.llTitleContent = llTitleContent;
    this.tvAlbumTitle = tvAlbumTitle;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailAlbumInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailAlbumInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params and attaches only when asked; attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_feed_detail_album_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailAlbumInfoViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The id is set before each search, so if ll_title_content is missing the error names it and
    // tv_album_title is never looked up.
    missingId: {
      id = R.id.ll_title_content;
      LinearLayout llTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (llTitleContent == null) {
        break missingId;
      }

      id = R.id.tv_album_title;
      TextView tvAlbumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumTitle == null) {
        break missingId;
      }

      // Both children were found; the root must be a ShapeFrameLayout or the cast throws
      // ClassCastException.
      return new LayoutFeedDetailAlbumInfoViewBinding((ShapeFrameLayout) rootView, llTitleContent,
          tvAlbumTitle);
    }
    // Resolves the missing id to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
