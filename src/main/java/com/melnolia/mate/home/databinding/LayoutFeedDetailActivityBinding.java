/*
 * Binds the feed detail screen layout, which holds three required children under a RelativeLayout
 * root: a SlideGuideView, a SimpleStateView and a ViewPager2. Both inflate overloads build the
 * root and pass it to bind. bind looks up the three views in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. getRoot returns the root given to bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.feed.widgets.SlideGuideView;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class LayoutFeedDetailActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SlideGuideView slideView;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Assigns the views without checks; bind is the path that ensures each one is present.
   */
  public LayoutFeedDetailActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull SlideGuideView slideView, @NonNull SimpleStateView stateView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.slideView = slideView;
    this.stateView = stateView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the attach waits for the explicit addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_feed_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedDetailActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id tracks the lookup in progress so a break names the missing view; for example, if
    // slideView and state_view are found but view_pager is not, the error names view_pager.
    missingId: {
      id = R.id.slideView;
      SlideGuideView slideView = ViewBindings.findChildViewById(rootView, id);
      if (slideView == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three views were found; a root that is not a RelativeLayout makes
      // this cast throw.
      return new LayoutFeedDetailActivityBinding((RelativeLayout) rootView, slideView, stateView,
          viewPager);
    }
    // Converts the failing id into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
