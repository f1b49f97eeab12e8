/*
 * Binds the feed list fragment layout: a FixedTouchFrameLayout root with a RecyclerView, a
 * SwipeRefreshLayout and a SimpleStateView as required children. inflate creates the tree from
 * R.layout.layout_feed_list_fragment and calls bind. bind looks the three up in the order
 * rcv_list, refresh_layout, state_view and stops at the first one missing with a
 * NullPointerException naming it.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.FixedTouchFrameLayout;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class LayoutFeedListFragmentBinding implements ViewBinding {
  @NonNull
  public final FixedTouchFrameLayout rootView;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final SimpleStateView stateView;

  /**
   * Stores the references without checks; bind is what ensures they were found.
   */
  public LayoutFeedListFragmentBinding(@NonNull FixedTouchFrameLayout rootView,
      @NonNull RecyclerView rcvList, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull SimpleStateView stateView) {
    this.rootView = rootView;
    this.rcvList = rcvList;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FixedTouchFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.layout_feed_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedListFragmentBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.rcv_list;
      // The lookup searches below rootView, not only its direct children, so rcv_list is still
      // found if it sits inside another child.
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FixedTouchFrameLayout.
      return new LayoutFeedListFragmentBinding((FixedTouchFrameLayout) rootView, rcvList,
          refreshLayout, stateView);
    }
    // If refresh_layout is the missing one, id holds R.id.refresh_layout here and the rcv_list
    // found earlier is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
