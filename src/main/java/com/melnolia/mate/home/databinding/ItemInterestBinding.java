/*
 * Binds the interest item layout, whose root is itself a ShapeTextView with no child views to look
 * up. bind only checks for null and casts the root. As a result, rootView and rootAlias hold the
 * same object.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;
import com.hjq.shape.view.ShapeTextView;

public final class ItemInterestBinding implements ViewBinding {
  @NonNull
  public final ShapeTextView rootView;

  @NonNull
  public final ShapeTextView rootAlias;

  public ItemInterestBinding(@NonNull ShapeTextView rootView, @NonNull ShapeTextView rootAlias) {
    // Both fields receive the same view when built through bind.
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public ShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInterestBinding bind(@NonNull View rootView) {
    // There is no id lookup here that could fail, so a null root is the only case this method
    // reports, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than ShapeTextView throws ClassCastException here.
    ShapeTextView rootAlias = (ShapeTextView) rootView;
    return new ItemInterestBinding((ShapeTextView) rootView, rootAlias);
  }
}
