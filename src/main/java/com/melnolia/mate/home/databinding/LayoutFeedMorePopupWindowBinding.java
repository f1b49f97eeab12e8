/*
 * Binds the feed more popup window layout: a FrameLayout root holding an ImageView, iv_arrow, and
 * two LinearLayouts, ll_not_like and ll_report. inflate creates the tree and calls bind, which
 * checks the three ids in that order and throws a NullPointerException naming the first one that
 * is absent.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class LayoutFeedMorePopupWindowBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llNotLike;

  @NonNull
  public final LinearLayout llReport;

  /**
   * Stores the references without checks; the two LinearLayout arguments share a type, so their
   * order matters and a swap would still compile.
   */
  public LayoutFeedMorePopupWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llNotLike, @NonNull LinearLayout llReport) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llNotLike = llNotLike;
    this.llReport = llReport;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedMorePopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedMorePopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params during inflation; with attachToParent true it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.layout_feed_more_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedMorePopupWindowBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_not_like;
      // llNotLike and llReport are told apart only by id, so swapped ids in the layout would bind
      // them to the wrong fields without any error.
      LinearLayout llNotLike = ViewBindings.findChildViewById(rootView, id);
      if (llNotLike == null) {
        break missingId;
      }

      id = R.id.ll_report;
      LinearLayout llReport = ViewBindings.findChildViewById(rootView, id);
      if (llReport == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LayoutFeedMorePopupWindowBinding((FrameLayout) rootView, ivArrow, llNotLike,
          llReport);
    }
    // If only ll_report is missing, the message names ll_report even though iv_arrow and
    // ll_not_like were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
