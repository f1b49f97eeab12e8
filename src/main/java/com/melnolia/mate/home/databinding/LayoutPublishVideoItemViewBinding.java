/*
 * Binds a publish video item: a FrameLayout root holding a round image, a ShapeFrameLayout remove
 * view and a duration text. bind resolves rivImage, sflRemove and tvDuration in that order. The
 * first one not found ends the search with a NullPointerException naming its id. Apart from the
 * extra duration lookup, it mirrors the image item binding.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutPublishVideoItemViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RoundImageView imageView;

  @NonNull
  public final ShapeFrameLayout removeLayout;

  /**
   * Bound from tvDuration, the one child the image item binding lacks. A layout without it fails
   * bind even when the image and remove views exist.
   */
  @NonNull
  public final TextView durationText;

  public LayoutPublishVideoItemViewBinding(@NonNull FrameLayout rootView,
      @NonNull RoundImageView imageView, @NonNull ShapeFrameLayout removeLayout,
      @NonNull TextView durationText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.removeLayout = removeLayout;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPublishVideoItemViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.rivImage;
      RoundImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.sflRemove;
      ShapeFrameLayout removeLayout = ViewBindings.findChildViewById(view, id);
      if (removeLayout == null) {
        break missingId;
      }

      // For example, a layout with rivImage and sflRemove but no tvDuration passes the first two
      // checks. id is then R.id.tvDuration when the block breaks, so that name is reported.
      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(view, id);
      if (durationText == null) {
        break missingId;
      }

      return new LayoutPublishVideoItemViewBinding((FrameLayout) view, imageView, removeLayout,
          durationText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutPublishVideoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPublishVideoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; the root joins it through
    // addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_publish_video_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
