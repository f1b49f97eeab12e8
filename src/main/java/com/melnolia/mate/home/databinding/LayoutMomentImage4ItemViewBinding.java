/*
 * Gives typed access to a moment item layout holding a header, four RoundImageViews, the
 * sllPictureMore container with its tvPictureMore label, tvText and a footer. It is built the same
 * way as the two-image item binding: either inflate method inflates the layout, optionally
 * attaches it, and hands the root to bind. bind resolves every child by id in a fixed order, wraps
 * the header and footer in their own nested bindings, and stops at the first id that cannot be
 * found by throwing an exception that names it. All fields are final and non-null once
 * construction succeeds.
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

public final class LayoutMomentImage4ItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested footer binding created from the view with id footerLayout; its inner views are not
   * fields of this class.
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
  public final RoundImageView rivImage3;

  @NonNull
  public final RoundImageView rivImage4;

  @NonNull
  public final ShapeLinearLayout sllPictureMore;

  @NonNull
  public final TextView tvPictureMore;

  @NonNull
  public final TextView tvText;

  public LayoutMomentImage4ItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutMomentFooterViewBinding footerLayout,
      @NonNull LayoutMomentHeaderViewBinding headerLayout, @NonNull RoundImageView rivImage1,
      @NonNull RoundImageView rivImage2, @NonNull RoundImageView rivImage3,
      @NonNull RoundImageView rivImage4, @NonNull ShapeLinearLayout sllPictureMore,
      @NonNull TextView tvPictureMore, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.rivImage1 = rivImage1;
    this.rivImage2 = rivImage2;
    this.rivImage3 = rivImage3;
    this.rivImage4 = rivImage4;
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
  public static LayoutMomentImage4ItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout params from the XML have no container to be
    // resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentImage4ItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root instead of parent, which bind
    // needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.layout_moment_image_4_item_view, parent, false);
    if (attachToParent) {
      // Adding the view after inflation keeps the binding rooted at the new layout; attachToParent
      // true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentImage4ItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is overwritten before every lookup, so whichever check breaks out leaves the id it was
    // searching for in id for the message below.
    missingId: {
      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // The footer is resolved and bound first, so when several children are absent the reported
      // one is the earliest in this order, footerLayout before headerLayout before the images.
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

      // rivImage3 and rivImage4 are checked only after rivImage1 and rivImage2 are found; if only
      // rivImage4 is absent, the first three lookups succeed and the exception names rivImage4.
      id = R.id.rivImage3;
      RoundImageView rivImage3 = ViewBindings.findChildViewById(rootView, id);
      if (rivImage3 == null) {
        break missingId;
      }

      id = R.id.rivImage4;
      RoundImageView rivImage4 = ViewBindings.findChildViewById(rootView, id);
      if (rivImage4 == null) {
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

      // The four RoundImageView arguments share one type, so swapping any two of them still
      // compiles; their order must match the constructor.
      return new LayoutMomentImage4ItemViewBinding((LinearLayout) rootView, binding_footerLayout,
          binding_headerLayout, rivImage1, rivImage2, rivImage3, rivImage4, sllPictureMore,
          tvPictureMore, tvText);
    }
    // Only runs after a break; the id is turned into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
