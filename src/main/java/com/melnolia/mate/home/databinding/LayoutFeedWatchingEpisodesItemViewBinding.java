/*
 * Binds the watching episodes item layout: a FrameLayout root holding one required
 * WatchingEpisodesView. inflate builds the tree from
 * R.layout.layout_feed_watching_episodes_item_view and calls bind, which finds
 * watching_episodes_view or throws a NullPointerException with its resource name when it is
 * missing.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.album.widgets.WatchingEpisodesView;

public final class LayoutFeedWatchingEpisodesItemViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WatchingEpisodesView watchingEpisodesView;

  /**
   * Stores the two references without checks; bind is the path that ensures the child was found.
   */
  public LayoutFeedWatchingEpisodesItemViewBinding(@NonNull FrameLayout rootView,
      @NonNull WatchingEpisodesView watchingEpisodesView) {
    this.rootView = rootView;
    this.watchingEpisodesView = watchingEpisodesView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedWatchingEpisodesItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedWatchingEpisodesItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand when attachToParent is true, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_feed_watching_episodes_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedWatchingEpisodesItemViewBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.watching_episodes_view;
      WatchingEpisodesView watchingEpisodesView = ViewBindings.findChildViewById(rootView, id);
      if (watchingEpisodesView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LayoutFeedWatchingEpisodesItemViewBinding((FrameLayout) rootView,
          watchingEpisodesView);
    }
    // id can only be R.id.watching_episodes_view here, since that is the only lookup that can
    // fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
