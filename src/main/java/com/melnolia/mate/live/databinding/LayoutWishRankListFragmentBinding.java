// Stands in for the generated view binding of R.layout.layout_wish_rank_list_fragment.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

/**
 * Keeps references to the six required views of R.layout.layout_wish_rank_list_fragment, resolved
 * once in bind. Instances can only be made through inflate or bind.
 */
public final class LayoutWishRankListFragmentBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. bind casts the given root to FrameLayout, so the layout
   * must start with one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final SimpleStateView stateView;

  /**
   * Only bind calls this, after confirming each of the six views exists.
   */
  private LayoutWishRankListFragmentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull ImageView backButton, @NonNull ImageView closeButton, @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rcvList, @NonNull SimpleStateView stateView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.refreshLayout = refreshLayout;
    this.rcvList = rcvList;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishRankListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishRankListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the root, but attaching stays manual so that bind
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.layout_wish_rank_list_fragment, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishRankListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the id of the lookup in progress. After a break it names the first of these
    // six views that is missing.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // SwipeRefreshLayout and SimpleStateView lookups are unchecked casts. A view of another
      // class under the same id throws ClassCastException at assignment.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rcvList;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.stateView;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Reached only when all six views were found. The cast fails if the root is not a
      // FrameLayout.
      return new LayoutWishRankListFragmentBinding((FrameLayout) rootView, contentLayout, backButton, closeButton, refreshLayout, rcvList, stateView);
    }
    // Converts the failing id to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
