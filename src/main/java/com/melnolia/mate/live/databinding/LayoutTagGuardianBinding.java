/*
 * Wraps the layout_tag_guardian tree, whose only exposed view is its FrameLayout root, so bind has
 * no children to look up and only checks the root. inflate builds the tree, optionally attaches
 * it, then delegates to bind.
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

public final class LayoutTagGuardianBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public LayoutTagGuardianBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagGuardianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagGuardianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tag_guardian, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagGuardianBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below and be stored in a field marked
    // @NonNull; here it fails at once, naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutTagGuardianBinding((FrameLayout) rootView);
  }
}
