/*
 * Gives typed access to a layout whose root is a RelativeLayout holding a background ImageView,
 * the llPublishMoment container, the rlTop container, a MagicIndicator and a ViewPager2. Both
 * inflate methods end in bind, which looks up these five children by id in a fixed order. It then
 * builds the binding, or throws an exception naming the first id it could not find. The indicator
 * and pager are only exposed here; nothing in this class links them to each other.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeLinearLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutMomentTabFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ShapeLinearLayout llPublishMoment;

  /**
   * rlTop is a RelativeLayout child found by id, separate from rootView even though both have the
   * same type.
   */
  @NonNull
  public final RelativeLayout rlTop;

  /**
   * The field named tabLayout holds a MagicIndicator, so code using it works through that
   * library's API.
   */
  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public LayoutMomentTabFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBg,
      @NonNull ShapeLinearLayout llPublishMoment, @NonNull RelativeLayout rlTop,
      @NonNull MagicIndicator tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.llPublishMoment = llPublishMoment;
    this.rlTop = rlTop;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the returned view is this layout's RelativeLayout root, which
    // bind then casts.
    View root = inflater.inflate(R.layout.layout_moment_tab_fragment, parent, false);
    if (attachToParent) {
      // Adding the view here keeps the binding rooted at the new layout; attachToParent true needs
      // a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentTabFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ids are checked in the order ivBg, llPublishMoment, rlTop, tabLayout, viewPager; if both
    // tabLayout and viewPager are absent, only tabLayout is reported.
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llPublishMoment;
      ShapeLinearLayout llPublishMoment = ViewBindings.findChildViewById(rootView, id);
      if (llPublishMoment == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // after all five lookups have succeeded.
      return new LayoutMomentTabFragmentBinding((RelativeLayout) rootView, ivBg, llPublishMoment,
          rlTop, tabLayout, viewPager);
    }
    // Reached only after a break; the id left in id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
