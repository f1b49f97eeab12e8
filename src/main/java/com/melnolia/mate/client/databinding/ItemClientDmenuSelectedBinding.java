/*
 * Binds the item_client_dmenu_selected layout, a ShapeConstraintLayout row with a cover view, a
 * gift image and text views for gift name, gift count, price, sort and title. It differs from the
 * plain item binding only by the added tvGiftName and tvPrice, so a layout used with this class
 * needs all seven ids. inflate produces the view and hands it to bind. bind resolves the ids in
 * order and either returns a complete instance or throws.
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

public final class ItemClientDmenuSelectedBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ShapeView coverView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvTitle;

  public ItemClientDmenuSelectedBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeView coverView, @NonNull ImageView ivGift, @NonNull TextView tvGiftName,
      @NonNull TextView tvGiftNum, @NonNull TextView tvPrice, @NonNull TextView tvSort,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.ivGift = ivGift;
    this.tvGiftName = tvGiftName;
    this.tvGiftNum = tvGiftNum;
    this.tvPrice = tvPrice;
    this.tvSort = tvSort;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientDmenuSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller adds the returned
    // root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientDmenuSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root as the row itself, which bind
    // needs; when the flag is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_client_dmenu_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientDmenuSelectedBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Order matters only for the error: the first id in this sequence that is absent is the one
      // reported.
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

      // tvGiftName and tvPrice exist only in this selected variant; a plain item layout passed
      // here fails at tvGiftName.
      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvGiftNum;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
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

      // All seven children were found; the root is cast as is, so a root of any other type throws
      // ClassCastException.
      return new ItemClientDmenuSelectedBinding((ShapeConstraintLayout) rootView, coverView, ivGift,
          tvGiftName, tvGiftNum, tvPrice, tvSort, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // tvPrice appears by that name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
