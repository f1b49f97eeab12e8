/*
 * Holds typed references to the fragment_ranking layout: a ConstraintLayout root with a
 * ConstraintLayout Group, an FWebView, a StateView and a ShapeTextView. inflate creates the view
 * tree and calls bind, which looks up the four children in order and throws on the first missing
 * id. The binding keeps every view in a final field for the life of that tree.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.StateView;
import com.melnolia.mate.webview.FWebView;
import com.hjq.shape.view.ShapeTextView;

public final class FragmentRankingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Group is a ConstraintLayout helper that is itself a View, so it is looked up and stored like
   * the other children.
   */
  @NonNull
  public final Group groupState;

  @NonNull
  public final FWebView rankingWeb;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final ShapeTextView tvRefresh;

  public FragmentRankingBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupState,
      @NonNull FWebView rankingWeb, @NonNull StateView stateView,
      @NonNull ShapeTextView tvRefresh) {
    this.rootView = rootView;
    this.groupState = groupState;
    this.rankingWeb = rankingWeb;
    this.stateView = stateView;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break reports the earliest missing child. If stateView and
    // tvRefresh are both absent, the exception names stateView.
    missingId: {
      id = R.id.groupState;
      Group groupState = ViewBindings.findChildViewById(rootView, id);
      if (groupState == null) {
        break missingId;
      }

      id = R.id.rankingWeb;
      FWebView rankingWeb = ViewBindings.findChildViewById(rootView, id);
      if (rankingWeb == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tvRefresh;
      ShapeTextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires a ConstraintLayout root.
      return new FragmentRankingBinding((ConstraintLayout) rootView, groupState, rankingWeb,
          stateView, tvRefresh);
    }
    // The message carries the resource name of the id left in id by the failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
