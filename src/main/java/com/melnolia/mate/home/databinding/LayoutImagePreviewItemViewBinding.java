/*
 * Binds a layout whose only view is an ImageView root, so the binding's image field and its root
 * are the same object. bind does no child lookup: it casts the given view to ImageView and fails
 * with ClassCastException for any other view type.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;

public final class LayoutImagePreviewItemViewBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView image;

  public LayoutImagePreviewItemViewBinding(@NonNull ImageView rootView,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImagePreviewItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the ImageView gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImagePreviewItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_image_preview_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImagePreviewItemViewBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException with the message "rootView" before the cast
    // is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the image.
    ImageView image = (ImageView) rootView;

    // Both constructor arguments refer to the one view, so a change made through image also shows
    // through getRoot().
    return new LayoutImagePreviewItemViewBinding((ImageView) rootView, image);
  }
}
