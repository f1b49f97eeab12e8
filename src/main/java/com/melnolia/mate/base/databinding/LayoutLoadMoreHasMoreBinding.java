/*
 * Binds the layout_load_more_has_more layout, a FrameLayout root with one ProgressBar whose id is
 * loading_pb. inflate creates the tree from the resource and hands its root to bind. bind finds
 * loading_pb beneath the root and builds the binding, or throws NullPointerException carrying the
 * id's resource name when it is absent. Because bind casts the root, a root of another view class
 * fails with ClassCastException.
 */
package com.melnolia.mate.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.base.R;

public final class LayoutLoadMoreHasMoreBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingPb;

  public LayoutLoadMoreHasMoreBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingPb) {
    this.rootView = rootView;
    this.loadingPb = loadingPb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadMoreHasMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadMoreHasMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_load_more_has_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadMoreHasMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_pb;
      // The result is null when no view has this id, which the next check turns into the
      // missing-view error; a view of another type under this id fails with ClassCastException
      // instead.
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      return new LayoutLoadMoreHasMoreBinding((FrameLayout) rootView, loadingPb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
