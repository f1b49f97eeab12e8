/*
 * Binds the layout_message_gift_view layout, a FrameLayout root with an ImageView and a TextView,
 * to final fields. inflate builds the tree, then bind resolves each child by id and constructs the
 * binding. An id that cannot be found aborts with an exception instead of leaving a null field.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutMessageGiftViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftNum;

  public LayoutMessageGiftViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGift,
      @NonNull TextView tvGiftNum) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.tvGiftNum = tvGiftNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageGiftViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root is detached and the caller must add
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageGiftViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_message_gift_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageGiftViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    missingId: {
      id = R.id.iv_gift;
      // Lookups run in field order; if iv_gift is absent the block exits at once and tv_gift_num
      // is never searched, so only the first missing id is reported.
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tv_gift_num;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new LayoutMessageGiftViewBinding((FrameLayout) rootView, ivGift, tvGiftNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
