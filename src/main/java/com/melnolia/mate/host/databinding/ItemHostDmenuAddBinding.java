/*
 * Inflates the item_host_dmenu_add layout and wraps its FrameLayout root in a binding object;
 * inflate builds the view tree and hands its root to bind, which casts it and stores it.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.host.R;

import java.util.Objects;

public final class ItemHostDmenuAddBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  public ItemHostDmenuAddBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHostDmenuAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHostDmenuAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attachment is left false; the root is
    // added below only when attachToParent is true, and a parent must then be given.
    View root = inflater.inflate(R.layout.item_host_dmenu_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHostDmenuAddBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    FrameLayout contentLayout = (FrameLayout) rootView;

    // The layout has no child views to look up, so the root fills both fields, and a root that is
    // not a FrameLayout fails on the cast above.
    return new ItemHostDmenuAddBinding(contentLayout, contentLayout);
  }
}
