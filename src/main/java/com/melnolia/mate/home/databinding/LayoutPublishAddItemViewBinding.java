/*
 * Binds a publish "add" item whose layout exposes no child views, only a ShapeFrameLayout root.
 * bind checks the given view and casts it, and inflate creates the layout and hands its root to
 * bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutPublishAddItemViewBinding implements ViewBinding {
  @NonNull
  public final ShapeFrameLayout rootView;

  public LayoutPublishAddItemViewBinding(@NonNull ShapeFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPublishAddItemViewBinding bind(@NonNull View rootView) {
    // There are no ids to search, so the only check is for a null view, reported with the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ShapeFrameLayout fails this cast with a ClassCastException.
    return new LayoutPublishAddItemViewBinding((ShapeFrameLayout) rootView);
  }

  @NonNull
  public static LayoutPublishAddItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPublishAddItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.layout_publish_add_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
