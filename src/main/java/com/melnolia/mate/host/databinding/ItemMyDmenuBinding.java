/*
 * Inflates the item_my_dmenu layout and binds its ShapeConstraintLayout root with six children
 * found by id. inflate builds the tree and passes its root to bind, which looks the children up
 * one at a time. It returns a binding only when every child is found, and otherwise throws with
 * the name of the first missing id.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

public final class ItemMyDmenuBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView giftNameText;

  @NonNull
  public final TextView giftNumText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final TextView titleText;

  public ItemMyDmenuBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ImageView giftImage, @NonNull TextView giftNameText,
      @NonNull TextView giftNumText, @NonNull TextView priceText, @NonNull TextView sortText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.giftImage = giftImage;
    this.giftNameText = giftNameText;
    this.giftNumText = giftNumText;
    this.priceText = priceText;
    this.sortText = sortText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here too the parent only supplies layout params; the root is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_my_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyDmenuBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up, so the message after the labeled block reports the exact view
    // whose lookup broke out.
    int id;
    missingId: {
      // Lookups run ivGift, tvGiftName, tvGiftNum, tvPrice, tvSort, tvTitle, and the first null
      // breaks out, so later ids are never checked; for example, a missing tvGiftNum stops the
      // search before tvPrice.
      id = R.id.ivGift;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView giftNameText = ViewBindings.findChildViewById(rootView, id);
      if (giftNameText == null) {
        break missingId;
      }

      id = R.id.tvGiftNum;
      TextView giftNumText = ViewBindings.findChildViewById(rootView, id);
      if (giftNumText == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found, so a root that is not a
      // ShapeConstraintLayout throws ClassCastException rather than the missing-view error.
      return new ItemMyDmenuBinding((ShapeConstraintLayout) rootView, giftImage, giftNameText,
          giftNumText, priceText, sortText, titleText);
    }
    // Converts the failing id to a readable name such as "com.melnolia.mate.host:id/tvSort" for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id holds the first failed id; the NullPointerException
    // marks a layout that lacks a view this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
