/*
 * Binds a layout that has no child views with ids, so the binding holds only the root. bind
 * therefore performs no lookups and accepts a View of any type, checking only that it is not null.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;

import java.util.Objects;

public final class LayoutDefaultItemViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public LayoutDefaultItemViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefaultItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params and attaches only on request; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_default_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefaultItemViewBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message "rootView" when given null, since there are no
    // child lookups to surface that failure.
    Objects.requireNonNull(rootView, "rootView");

    // No cast is needed because the field is typed as plain View.
    return new LayoutDefaultItemViewBinding(rootView);
  }
}
