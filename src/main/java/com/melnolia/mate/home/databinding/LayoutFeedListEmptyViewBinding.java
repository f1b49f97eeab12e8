/*
 * Binds the empty feed list layout, whose root view is itself the SimpleStateView, so bind does no
 * child lookup and only casts the root.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class LayoutFeedListEmptyViewBinding implements ViewBinding {
  @NonNull
  public final SimpleStateView rootView;

  @NonNull
  public final SimpleStateView stateView;

  public LayoutFeedListEmptyViewBinding(@NonNull SimpleStateView rootView,
      @NonNull SimpleStateView stateView) {
    this.rootView = rootView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public SimpleStateView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedListEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedListEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_feed_list_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedListEmptyViewBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure this method reports by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a SimpleStateView fails this cast with ClassCastException.
    SimpleStateView stateView = (SimpleStateView) rootView;

    // rootView and stateView end up referring to the same object, so either field reaches the same
    // view.
    return new LayoutFeedListEmptyViewBinding((SimpleStateView) rootView, stateView);
  }
}
