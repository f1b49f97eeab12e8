/*
 * Binds the layout_rank_floating_view layout, whose root is a ShapeFrameLayout containing a
 * ViewPager2 under the id view_pager. Inflating and binding share one path: inflate builds the
 * tree and bind finds the pager and wraps both, throwing NullPointerException naming view_pager
 * when it is absent.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutRankFloatingViewBinding implements ViewBinding {
  @NonNull
  public final ShapeFrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  public LayoutRankFloatingViewBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    // Returns the root with its concrete ShapeFrameLayout type, narrowing the View declared by
    // ViewBinding.
    return rootView;
  }

  @NonNull
  public static LayoutRankFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRankFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_rank_floating_view, parent, false);
    // Attaching after inflation means parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRankFloatingViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root passed to bind must be a ShapeFrameLayout for this cast to succeed.
      return new LayoutRankFloatingViewBinding((ShapeFrameLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
