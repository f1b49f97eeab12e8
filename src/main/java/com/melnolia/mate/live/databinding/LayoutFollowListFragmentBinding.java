// Stands in for the generated view binding of R.layout.layout_follow_list_fragment.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds typed references to the root FrameLayout and its refresh layout, list, and two text views.
 * Instances come only from inflate or bind, and bind checks that every child exists, so each
 * public field is non-null.
 */
public final class LayoutFollowListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public child fields are final and set once in the constructor, so callers can read them
   * directly but never replace them.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNormal;

  @NonNull
  public final TextView tvFooter;

  /**
   * Private, so bind is the only path that builds an instance, and bind calls this only after all
   * four lookups have succeeded.
   */
  private LayoutFollowListFragmentBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull TextView tvNormal, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.tvNormal = tvNormal;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFollowListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without a parent's layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFollowListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and passes parent only so the root gets its layout
    // params, then attaches by hand. If attachToParent is true while parent is null,
    // parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_follow_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFollowListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Looks up refreshLayout, recyclerView, tvNormal and tvFooter in that order. For example, if
    // only tvNormal is absent, the first two are found, id is left at R.id.tvNormal, and the
    // exception names it even if tvFooter is also missing.
    missingId: {
      id = R.id.refreshLayout;
      // findChildViewById searches the views below rootView, not rootView itself. Its result is
      // generic, so a view of the wrong type gives a ClassCastException here rather than null.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvNormal;
      TextView tvNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvNormal == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a FrameLayout.
      return new LayoutFollowListFragmentBinding((FrameLayout) rootView, refreshLayout, recyclerView, tvNormal, tvFooter);
    }
    // Reached only through a break, so id holds the missing view's id. getResourceName turns it
    // into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
