/*
 * Holds typed references to the views of the layout_moment_footer_view layout: a LinearLayout root
 * and eight required children, namely a FrameLayout, three ImageViews, two LinearLayouts and two
 * TextViews. inflate builds the view tree and passes it to bind. bind finds each child by ID and
 * fails with a NullPointerException naming the first one missing. The
 * layout_moment_image_1_item_view binding also calls bind, on its footerLayout view, so that view
 * must meet the same rules.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class LayoutMomentFooterViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Taken from flMore; the later fields come from ivGift, ivLike, ivMore, llGift, llLike,
   * tvGiftNumber and tvLikeNumber, in declaration order.
   */
  @NonNull
  public final FrameLayout moreLayout;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final LinearLayout giftLayout;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final TextView giftNumberText;

  @NonNull
  public final TextView likeNumberText;

  /**
   * Assigns the fields without checking them; only bind guarantees that none is null.
   */
  public LayoutMomentFooterViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout moreLayout, @NonNull ImageView giftImage, @NonNull ImageView likeImage,
      @NonNull ImageView moreImage, @NonNull LinearLayout giftLayout,
      @NonNull LinearLayout likeLayout, @NonNull TextView giftNumberText,
      @NonNull TextView likeNumberText) {
    this.rootView = rootView;
    this.moreLayout = moreLayout;
    this.giftImage = giftImage;
    this.likeImage = likeImage;
    this.moreImage = moreImage;
    this.giftLayout = giftLayout;
    this.likeLayout = likeLayout;
    this.giftNumberText = giftNumberText;
    this.likeNumberText = likeNumberText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching happens only through the addView below, and only
    // when asked.
    View root = inflater.inflate(R.layout.layout_moment_footer_view, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentFooterViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Eight lookups run in a fixed order; the first to return null breaks here, and the code after
    // the block reports that ID.
    missingId: {
      id = R.id.flMore;
      FrameLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView likeImage = ViewBindings.findChildViewById(rootView, id);
      if (likeImage == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      id = R.id.llGift;
      LinearLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.llLike;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.tvGiftNumber;
      TextView giftNumberText = ViewBindings.findChildViewById(rootView, id);
      if (giftNumberText == null) {
        break missingId;
      }

      id = R.id.tvLikeNumber;
      TextView likeNumberText = ViewBindings.findChildViewById(rootView, id);
      if (likeNumberText == null) {
        break missingId;
      }

      // The bound root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutMomentFooterViewBinding((LinearLayout) rootView, moreLayout, giftImage,
          likeImage, moreImage, giftLayout, likeLayout, giftNumberText, likeNumberText);
    }
    // Converts the numeric ID of the failed lookup into its resource name so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
