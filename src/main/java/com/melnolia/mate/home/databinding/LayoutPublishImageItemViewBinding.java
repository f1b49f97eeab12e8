/*
 * Binds a publish image item: a FrameLayout root with a round image and a ShapeFrameLayout remove
 * view. bind finds rivImage, then sflRemove, and throws a NullPointerException naming the first
 * absent id. inflate creates the layout, attaches it if asked, and binds the new root.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutPublishImageItemViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RoundImageView imageView;

  /**
   * Bound from sflRemove. This binding only exposes the view and sets no listener on it.
   */
  @NonNull
  public final ShapeFrameLayout removeLayout;

  public LayoutPublishImageItemViewBinding(@NonNull FrameLayout rootView,
      @NonNull RoundImageView imageView, @NonNull ShapeFrameLayout removeLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.removeLayout = removeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPublishImageItemViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      // The video item binding looks up the same rivImage and sflRemove ids, so both item types
      // expose their image and remove view under matching field names.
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

      // The root must be a FrameLayout or a subclass of it, or the cast throws.
      return new LayoutPublishImageItemViewBinding((FrameLayout) view, imageView, removeLayout);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutPublishImageItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPublishImageItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout params without attaching it; addView below
    // attaches it only on request.
    View root = inflater.inflate(R.layout.layout_publish_image_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
