/*
 * Gives typed access to a moment item layout holding a header, two RoundImageViews, the
 * sllPictureMore container with its tvPictureMore label, tvText and a footer. Both inflate methods
 * end in bind, which also serves a root that was inflated elsewhere. bind looks up each required
 * child by id in a fixed order and either builds the binding or throws with the first id it could
 * not find. The header and footer are held as nested bindings, so their own child views are
 * reached through those objects.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutMomentImage2Or3ItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a nested binding built from the view whose id is footerLayout, not that view itself; the
   * footer's children are reached through it.
   */
  @NonNull
  public final LayoutMomentFooterViewBinding footerLayout;

  @NonNull
  public final LayoutMomentHeaderViewBinding headerLayout;

  @NonNull
  public final RoundImageView rivImage1;

  @NonNull
  public final RoundImageView rivImage2;

  @NonNull
  public final ShapeLinearLayout sllPictureMore;

  @NonNull
  public final TextView tvPictureMore;

  @NonNull
  public final TextView tvText;

  public LayoutMomentImage2Or3ItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutMomentFooterViewBinding footerLayout,
      @NonNull LayoutMomentHeaderViewBinding headerLayout, @NonNull RoundImageView rivImage1,
      @NonNull RoundImageView rivImage2, @NonNull ShapeLinearLayout sllPictureMore,
      @NonNull TextView tvPictureMore, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.rivImage1 = rivImage1;
    this.rivImage2 = rivImage2;
    this.sllPictureMore = sllPictureMore;
    this.tvPictureMore = tvPictureMore;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentImage2Or3ItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the new root gets no layout params from any container; use the
    // three-argument form when the target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentImage2Or3ItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's own root rather than
    // the parent, and parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_moment_image_2_or_3_item_view, parent, false);
    if (attachToParent) {
      // Attaching by hand afterwards keeps the binding rooted at the new layout; passing
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentImage2Or3ItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves the failed id there. For
    // example, if rivImage2 is absent the block exits at that check, later ids are never searched,
    // and the exception names rivImage2.
    missingId: {
      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      LayoutMomentFooterViewBinding binding_footerLayout = LayoutMomentFooterViewBinding.bind(footerLayout);

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      LayoutMomentHeaderViewBinding binding_headerLayout = LayoutMomentHeaderViewBinding.bind(headerLayout);

      id = R.id.rivImage1;
      RoundImageView rivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (rivImage1 == null) {
        break missingId;
      }

      id = R.id.rivImage2;
      RoundImageView rivImage2 = ViewBindings.findChildViewById(rootView, id);
      if (rivImage2 == null) {
        break missingId;
      }

      id = R.id.sllPictureMore;
      ShapeLinearLayout sllPictureMore = ViewBindings.findChildViewById(rootView, id);
      if (sllPictureMore == null) {
        break missingId;
      }

      id = R.id.tvPictureMore;
      TextView tvPictureMore = ViewBindings.findChildViewById(rootView, id);
      if (tvPictureMore == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here even after every child was found.
      return new LayoutMomentImage2Or3ItemViewBinding((LinearLayout) rootView, binding_footerLayout,
          binding_headerLayout, rivImage1, rivImage2, sllPictureMore, tvPictureMore, tvText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
