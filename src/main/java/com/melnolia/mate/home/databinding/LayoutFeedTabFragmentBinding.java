/*
 * Binds the feed tab fragment layout: a RelativeLayout root with nine required children. They are
 * three ImageViews, a LinearLayout menu, a SwipeRefreshLayout, a RelativeLayout, a
 * SimpleStateView, a MagicIndicator and a ViewPager2. inflate creates the tree from
 * R.layout.layout_feed_tab_fragment and hands the root to bind. bind checks the ids in a fixed
 * order, stops at the first missing one with a NullPointerException naming it, and otherwise
 * builds the binding through the constructor.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Every field is final and set once by bind, so each inflation of the layout gets its own
 * instance.
 */
public final class LayoutFeedTabFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSexual;

  /**
   * Filled from the id ll_menu_layout, whose name differs from the field's.
   */
  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SimpleStateView stateView;

  /**
   * Holds a MagicIndicator even though the field is named tabLayout.
   */
  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Arguments are positional and unchecked; the three ImageView parameters share a type, so
   * passing them in a different order compiles but binds the wrong views.
   */
  public LayoutFeedTabFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivSearch, @NonNull ImageView ivSexual, @NonNull LinearLayout llMenu,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RelativeLayout rlTop,
      @NonNull SimpleStateView stateView, @NonNull MagicIndicator tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivSearch = ivSearch;
    this.ivSexual = ivSexual;
    this.llMenu = llMenu;
    this.refreshLayout = refreshLayout;
    this.rlTop = rlTop;
    this.stateView = stateView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params during inflation; with attachToParent true it must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_feed_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedTabFragmentBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below with its id.
    int id;
    missingId: {
      // These ids are camel-case while later ones such as refresh_layout are snake-case, and each
      // must match the layout's id exactly for the lookup to succeed.
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivSexual;
      ImageView ivSexual = ViewBindings.findChildViewById(rootView, id);
      if (ivSexual == null) {
        break missingId;
      }

      id = R.id.ll_menu_layout;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when all nine
      // children were found.
      return new LayoutFeedTabFragmentBinding((RelativeLayout) rootView, ivBg, ivSearch, ivSexual,
          llMenu, refreshLayout, rlTop, stateView, tabLayout, viewPager);
    }
    // If both rlTop and view_pager are missing, id holds R.id.rlTop here, because lookups stop at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
