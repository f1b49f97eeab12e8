/*
 * Wraps the danmu_tag_top layout, whose only bound view is its FrameLayout root. inflate creates
 * the layout, and bind wraps the root without looking up any children.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.live.R;

public final class DanmuTagTopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public DanmuTagTopBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DanmuTagTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DanmuTagTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent to get layout params and is attached by hand only when
    // asked, and that branch needs a non-null parent.
    View root = inflater.inflate(R.layout.danmu_tag_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DanmuTagTopBinding bind(@NonNull View rootView) {
    // Since there are no children to look up, this check is the only guard before the FrameLayout
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DanmuTagTopBinding((FrameLayout) rootView);
  }
}
