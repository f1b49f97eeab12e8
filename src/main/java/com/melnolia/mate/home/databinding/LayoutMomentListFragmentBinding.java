/*
 * Gives typed access to a layout whose root is a SwipeRefreshLayout holding a RecyclerView. bind
 * finds rcvList beneath the root and reuses the root itself as swipeLayout, then builds the
 * binding; if rcvList is not found it throws with that id's resource name.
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

public final class LayoutMomentListFragmentBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * rootView and swipeLayout are passed as separate parameters, but bind always supplies the same
   * object for both.
   */
  public LayoutMomentListFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView rcvList, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.rcvList = rcvList;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout's SwipeRefreshLayout root,
    // not the parent.
    View root = inflater.inflate(R.layout.layout_moment_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // rcvList is the only lookup, so any exception from this method can only name rcvList.
    missingId: {
      id = R.id.rcvList;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      // The swipe layout is the root itself, so it is cast instead of searched: findChildViewById
      // looks only among the root's descendants. rootView and swipeLayout therefore refer to one
      // object.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      // A root of any other type than SwipeRefreshLayout fails with ClassCastException at this
      // cast.
      return new LayoutMomentListFragmentBinding((SwipeRefreshLayout) rootView, rcvList, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
