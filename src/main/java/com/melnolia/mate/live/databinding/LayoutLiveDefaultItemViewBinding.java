/*
 * Wraps R.layout.layout_live_default_item_view, which has no child views with ids, so the binding
 * holds only the root. inflate forwards the inflated root to bind, and bind only checks that the
 * root is non-null before wrapping it.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.live.R;

import java.util.Objects;

/**
 * The root is typed as plain View, so any root class in the layout is accepted without a cast.
 */
public final class LayoutLiveDefaultItemViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public LayoutLiveDefaultItemViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params; attaching happens below, when attachToParent is true with
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_default_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveDefaultItemViewBinding bind(@NonNull View rootView) {
    // With no children to resolve, this null check is the only validation. A null root throws a
    // NullPointerException whose message is "rootView".
    Objects.requireNonNull(rootView, "rootView");

    return new LayoutLiveDefaultItemViewBinding(rootView);
  }
}
