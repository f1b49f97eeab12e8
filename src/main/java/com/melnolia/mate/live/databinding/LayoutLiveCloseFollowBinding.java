/*
 * Wraps the close-follow layout: a ConstraintLayout root containing a SmartRefreshLayout with a
 * MaterialHeader, a RecyclerView and a footer text. inflate builds the tree from
 * R.layout.layout_live_close_follow and forwards the root to bind. bind resolves four child ids
 * and reuses the root itself as contentLayout. As a result, rootView and contentLayout refer to
 * the same view in any binding bind creates. A missing child id ends in a NullPointerException
 * naming it.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class LayoutLiveCloseFollowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not looked up by id; bind fills it with the root view itself, so changes made through it
   * affect getRoot's view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialHeader swipeRefreshHeader;

  @NonNull
  public final TextView tvFooter;

  /**
   * The parameters are not in field order: recyclerView comes second and contentLayout third. Any
   * direct caller must follow this order, or the two fields receive the wrong views.
   */
  public LayoutLiveCloseFollowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout contentLayout,
      @NonNull SmartRefreshLayout swipeRefresh, @NonNull MaterialHeader swipeRefreshHeader,
      @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveCloseFollowBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached, so no container supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveCloseFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; adding to it happens below, and only when attachToParent
    // is true with a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_close_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveCloseFollowBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // id holds whichever lookup is in progress, so a break reports that view. With recycler and
    // tv_footer both missing, recycler is named.
    missingId: {
      id = R.id.recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is taken as contentLayout, with no id lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here, after recycler has been found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.swipe_refresh;
      SmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_header;
      MaterialHeader swipeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHeader == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // contentLayout is passed twice, once as the root and once as contentLayout, which makes the
      // two fields the same view.
      return new LayoutLiveCloseFollowBinding(contentLayout, recyclerView, contentLayout,
          swipeRefresh, swipeRefreshHeader, tvFooter);
    }
    // Only reached through a break; the remembered id becomes a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
