/*
 * Binds the views of the fragment_rev_contribution layout to typed fields: a LinearLayout root
 * holding a bottom FrameLayout, a SmartRefreshLayout and a RecyclerView. Both inflate overloads
 * funnel into bind. bind looks up each required child by id and either builds the holder or
 * throws, naming the first id it could not find.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentRevContributionBinding implements ViewBinding {
  /**
   * Root of the inflated tree, also returned by getRoot. bind casts the given view to
   * LinearLayout, so a root of another type fails with ClassCastException there.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rev;

  public FragmentRevContributionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBottom, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rev) {
    this.rootView = rootView;
    this.flBottom = flBottom;
    this.refreshLayout = refreshLayout;
    this.rev = rev;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRevContributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRevContributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the returned view is the item root itself, which
    // bind expects. When attachToParent is true the root is added afterwards with addView, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_rev_contribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRevContributionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      return new FragmentRevContributionBinding((LinearLayout) rootView, flBottom, refreshLayout,
          rev);
    }
    // Reached only through a break, so id holds the lookup that returned null. getResourceName
    // turns that number into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
