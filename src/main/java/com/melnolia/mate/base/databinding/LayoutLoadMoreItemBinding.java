/*
 * Binds the layout_load_more_item layout, whose root FrameLayout has no required children. inflate
 * creates the tree and passes the root to bind, which makes no id lookup and stores the same root
 * object in both fields.
 */
package com.melnolia.mate.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.base.R;

public final class LayoutLoadMoreItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  public LayoutLoadMoreItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_load_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadMoreItemBinding bind(@NonNull View rootView) {
    // This is the only null check, because no lookup runs here; without it a null root would pass
    // both casts and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is the root itself, so both fields refer to one view, and children added to
    // container are added to getRoot().
    FrameLayout container = (FrameLayout) rootView;

    return new LayoutLoadMoreItemBinding((FrameLayout) rootView, container);
  }
}
