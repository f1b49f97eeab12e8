// Stands in for the generated view binding of R.layout.layout_wish_item_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Keeps direct references to the eleven required views of R.layout.layout_wish_item_view, looked
 * up once in bind so callers never search the tree again. The constructor is private, so instances
 * come only from inflate or bind.
 */
public final class LayoutWishItemViewBinding implements ViewBinding {
  /**
   * The inflated root, exposed through getRoot. bind casts whatever root it is given to
   * FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clWishDone;

  @NonNull
  public final FrameLayout flWishRemove;

  @NonNull
  public final LinearLayout wishAddLayout;

  @NonNull
  public final LinearLayout wishContentLayout;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvDiamonds;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvHaveCount;

  @NonNull
  public final TextView tvNeedCount;

  @NonNull
  public final TextView stvSendGift;

  /**
   * Only bind calls this, and only after every lookup returned a view. That is what backs the
   * NonNull marks on the public fields.
   */
  private LayoutWishItemViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clWishDone, @NonNull FrameLayout flWishRemove, @NonNull LinearLayout wishAddLayout, @NonNull LinearLayout wishContentLayout, @NonNull ImageView ivGift, @NonNull TextView tvGiftName, @NonNull TextView tvDiamonds, @NonNull ProgressBar pbProgress, @NonNull TextView tvHaveCount, @NonNull TextView tvNeedCount, @NonNull TextView stvSendGift) {
    this.rootView = rootView;
    this.clWishDone = clWishDone;
    this.flWishRemove = flWishRemove;
    this.wishAddLayout = wishAddLayout;
    this.wishContentLayout = wishContentLayout;
    this.ivGift = ivGift;
    this.tvGiftName = tvGiftName;
    this.tvDiamonds = tvDiamonds;
    this.pbProgress = pbProgress;
    this.tvHaveCount = tvHaveCount;
    this.tvNeedCount = tvNeedCount;
    this.stvSendGift = stvSendGift;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so whoever later adds it to
    // a hierarchy has to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, but
    // attachToRoot stays false. Inflating with true would return the parent instead of the layout
    // root, and bind would then look for the views in the wrong place.
    View root = inflater.inflate(R.layout.layout_wish_item_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it. The view
    // is added before bind runs, so a failed lookup still leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it holds the id that failed. Views are
    // checked in this fixed order, so when several are missing, only the earliest is reported.
    missingId: {
      id = R.id.clWishDone;
      // findChildViewById searches the views beneath rootView, not rootView itself, and returns
      // null rather than throwing when nothing matches.
      FrameLayout clWishDone = ViewBindings.findChildViewById(rootView, id);
      if (clWishDone == null) {
        break missingId;
      }

      id = R.id.flWishRemove;
      FrameLayout flWishRemove = ViewBindings.findChildViewById(rootView, id);
      if (flWishRemove == null) {
        break missingId;
      }

      id = R.id.wishAddLayout;
      LinearLayout wishAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (wishAddLayout == null) {
        break missingId;
      }

      id = R.id.wishContentLayout;
      LinearLayout wishContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (wishContentLayout == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvDiamonds;
      TextView tvDiamonds = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamonds == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvHaveCount;
      TextView tvHaveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHaveCount == null) {
        break missingId;
      }

      id = R.id.tvNeedCount;
      TextView tvNeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedCount == null) {
        break missingId;
      }

      id = R.id.stvSendGift;
      TextView stvSendGift = ViewBindings.findChildViewById(rootView, id);
      if (stvSendGift == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. If the root handed to bind is not a
      // FrameLayout, the cast throws ClassCastException.
      return new LayoutWishItemViewBinding((FrameLayout) rootView, clWishDone, flWishRemove, wishAddLayout, wishContentLayout, ivGift, tvGiftName, tvDiamonds, pbProgress, tvHaveCount, tvNeedCount, stvSendGift);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the exception
    // names the view as it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
