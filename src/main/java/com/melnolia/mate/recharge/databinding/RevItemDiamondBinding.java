/*
 * Binds the rev_item_diamond layout, a FrameLayout root with a ConstraintLayout, two ImageViews
 * and two TextViews beneath it. inflate creates R.layout.rev_item_diamond, and bind resolves
 * cslContainer, ivDiamond, ivSelectedFlag, tvName and tvPrice in turn, returning a holder whose
 * fields point at those views. A missing view stops the lookup at once and raises a
 * NullPointerException carrying that view's resource name. As a result, a layout edit that drops
 * or renames one of these IDs shows up on the first bind.
 */
package com.melnolia.mate.recharge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.recharge.R;

public final class RevItemDiamondBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cslContainer;

  @NonNull
  public final ImageView ivDiamond;

  @NonNull
  public final ImageView ivSelectedFlag;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  public RevItemDiamondBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cslContainer, @NonNull ImageView ivDiamond,
      @NonNull ImageView ivSelectedFlag, @NonNull TextView tvName, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.cslContainer = cslContainer;
    this.ivDiamond = ivDiamond;
    this.ivSelectedFlag = ivSelectedFlag;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemDiamondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemDiamondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the value passed to bind is the FrameLayout itself. When
    // attachToParent is true, parent must be non-null, because it is then added by hand.
    View root = inflater.inflate(R.layout.rev_item_diamond, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemDiamondBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup a single exit. Breaking out of it skips the
    // return and reaches the error path, with id still set to the lookup that failed.
    missingId: {
      id = R.id.cslContainer;
      ConstraintLayout cslContainer = ViewBindings.findChildViewById(rootView, id);
      if (cslContainer == null) {
        break missingId;
      }

      id = R.id.ivDiamond;
      ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivDiamond == null) {
        break missingId;
      }

      id = R.id.ivSelectedFlag;
      ImageView ivSelectedFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedFlag == null) {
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

      // The root must be a FrameLayout. cslContainer is a separate child found by ID and is not
      // the root.
      return new RevItemDiamondBinding((FrameLayout) rootView, cslContainer, ivDiamond,
          ivSelectedFlag, tvName, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
