/*
 * Binds the item_client_dmenu row layout, whose root is a ShapeConstraintLayout, to five typed
 * children: a cover view, a gift image, and text views for gift count, sort and title. Rows are
 * made by inflate, which always routes through bind, or by bind on an existing root. bind checks
 * the five ids in order and stops at the first one missing, so one instance holds either all five
 * views or none.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeView;

public final class ItemClientDmenuBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ShapeView coverView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvTitle;

  public ItemClientDmenuBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeView coverView, @NonNull ImageView ivGift, @NonNull TextView tvGiftNum,
      @NonNull TextView tvSort, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.ivGift = ivGift;
    this.tvGiftNum = tvGiftNum;
    this.tvSort = tvSort;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent: the row is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attachment happens below, and a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_client_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientDmenuBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups search the root's descendants, so an id that matches only the root itself counts
      // as missing.
      id = R.id.coverView;
      ShapeView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvGiftNum;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ShapeConstraintLayout or this cast throws; it is never looked up by id.
      return new ItemClientDmenuBinding((ShapeConstraintLayout) rootView, coverView, ivGift,
          tvGiftNum, tvSort, tvTitle);
    }
    // For example, a layout lacking tvSort reports tvSort here even if tvTitle is missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
