// Stands in for the generated view binding of R.layout.layout_wish_floating_default_item_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Wraps only a root FrameLayout and exposes no child views, so binding needs no id lookups.
 */
public final class LayoutWishFloatingDefaultItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Private, so instances come only from bind, which rejects a null root.
   */
  private LayoutWishFloatingDefaultItemViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishFloatingDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishFloatingDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and uses parent only for layout params, then attaches with
    // addView when asked. That call throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.layout_wish_floating_default_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishFloatingDefaultItemViewBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this check is the only guard against a null root. Without it,
    // casting null would succeed and getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view passed to bind is not a FrameLayout.
    return new LayoutWishFloatingDefaultItemViewBinding((FrameLayout) rootView);
  }
}
