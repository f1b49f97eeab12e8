/*
 * Wraps only the root of the default item layout, since it binds no child views by id. Inflation
 * takes the same path as the other item bindings and ends in bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;

public final class LayoutFeedDetailDefaultItemViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public LayoutFeedDetailDefaultItemViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_feed_detail_default_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailDefaultItemViewBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time, so a null rootView is rejected here, named by its
    // parameter, instead of being stored and returned later from getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutFeedDetailDefaultItemViewBinding(rootView);
  }
}
