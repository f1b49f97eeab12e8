/*
 * Wraps the live gift item layout: a FlexboxLayout root holding a gift image, a gift count text
 * and an item text. inflate builds the tree from R.layout.layout_live_gift_item_view and forwards
 * the root to bind. bind resolves iv_gift, tv_gift_num and tv_item in that order and constructs
 * the binding only if all three are found; otherwise it throws a NullPointerException naming the
 * first missing id.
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
import com.google.android.flexbox.FlexboxLayout;

/**
 * The root is typed as FlexboxLayout, so getRoot returns the flex container that lays out the
 * three children.
 */
public final class LayoutLiveGiftItemViewBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvItem;

  /**
   * Stores the four views unchanged; bind passes them in this parameter order.
   */
  public LayoutLiveGiftItemViewBinding(@NonNull FlexboxLayout rootView,
      @NonNull ImageView ivGift, @NonNull TextView tvGiftNum, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.tvGiftNum = tvGiftNum;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveGiftItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root; its size comes from whatever container it is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveGiftItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; attachment happens below and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_live_gift_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveGiftItemViewBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // id is updated before every lookup, so a break carries the failing id. If tv_gift_num and
    // tv_item are both absent, tv_gift_num is reported.
    missingId: {
      id = R.id.iv_gift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tv_gift_num;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // Throws ClassCastException if the item layout's root is not a FlexboxLayout.
      return new LayoutLiveGiftItemViewBinding((FlexboxLayout) rootView, ivGift, tvGiftNum,
          tvItem);
    }
    // Reached only through a break; getResourceName makes the exception name the missing view
    // rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
