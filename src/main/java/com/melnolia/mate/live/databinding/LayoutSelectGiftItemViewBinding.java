/*
 * Wraps the layout_select_gift_item_view layout: a ShapeRelativeLayout root holding a gift
 * ImageView, a ShapeView, and name and price TextViews. bind resolves ivGift, shadow, tvName and
 * tvPrice in that order and builds the holder only if each is found under the root. Otherwise it
 * throws NullPointerException naming the first absent id. Both inflate overloads reach bind after
 * inflating.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeView;

public final class LayoutSelectGiftItemViewBinding implements ViewBinding {
  @NonNull
  public final ShapeRelativeLayout rootView;

  @NonNull
  public final ImageView ivGift;

  /**
   * The field name differs from its id: bind fills it from the view with id shadow.
   */
  @NonNull
  public final ShapeView shadowView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  public LayoutSelectGiftItemViewBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull ImageView ivGift, @NonNull ShapeView shadowView, @NonNull TextView tvName,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.shadowView = shadowView;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectGiftItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectGiftItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params here; the root joins parent solely
    // through the addView below.
    View root = inflater.inflate(R.layout.layout_select_gift_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectGiftItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      // Since ivGift was already found, a null here always makes the exception name shadow.
      id = R.id.shadow;
      ShapeView shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a ShapeRelativeLayout.
      return new LayoutSelectGiftItemViewBinding((ShapeRelativeLayout) rootView, ivGift, shadowView,
          tvName, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
