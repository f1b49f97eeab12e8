/*
 * Wraps the gift wall user item layout, exposing a crown image, a gift image, two avatar views, a
 * top marker, and the gift count, nickname and rank texts as final fields. inflate builds the tree
 * from R.layout.layout_gift_wall_user_item_view and forwards the root to bind. bind resolves eight
 * child ids one after another and constructs the binding only when all are present. Callers that
 * already have a root, such as an adapter reusing an item view, can call bind directly and get the
 * same checks.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeImageView;

/**
 * The ivHeader and ivTopHeader fields are declared as RoundImageView and ShapeImageView, so the
 * layout must use those widget classes for those ids.
 */
public final class LayoutGiftWallUserItemViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCrow;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final ShapeImageView ivTopHeader;

  @NonNull
  public final TextView tvGiftCount;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvRank;

  /**
   * Assigns the nine references directly. The parameter order must match the argument order in
   * bind's final constructor call.
   */
  public LayoutGiftWallUserItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCrow, @NonNull ImageView ivGift, @NonNull RoundImageView ivHeader,
      @NonNull ImageView ivTop, @NonNull ShapeImageView ivTopHeader, @NonNull TextView tvGiftCount,
      @NonNull TextView tvNickName, @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.ivCrow = ivCrow;
    this.ivGift = ivGift;
    this.ivHeader = ivHeader;
    this.ivTop = ivTop;
    this.ivTopHeader = ivTopHeader;
    this.tvGiftCount = tvGiftCount;
    this.tvNickName = tvNickName;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallUserItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params; whoever adds it to a container later
    // decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallUserItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached below, and only when asked.
    View root = inflater.inflate(R.layout.layout_gift_wall_user_item_view, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallUserItemViewBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // Each failed lookup jumps past this block with id still set to the id just tried. The order
    // decides the message: with ivTop and tvRank both absent, the exception names ivTop.
    missingId: {
      id = R.id.ivCrow;
      ImageView ivCrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCrow == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      // findChildViewById is generic, so a view with this id but a different class throws
      // ClassCastException on this assignment instead of reaching the break.
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.ivTopHeader;
      ShapeImageView ivTopHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivTopHeader == null) {
        break missingId;
      }

      id = R.id.tvGiftCount;
      TextView tvGiftCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCount == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the item layout's root is not a
      // ConstraintLayout.
      return new LayoutGiftWallUserItemViewBinding((ConstraintLayout) rootView, ivCrow, ivGift,
          ivHeader, ivTop, ivTopHeader, tvGiftCount, tvNickName, tvRank);
    }
    // Runs only after a break. getResourceName converts the remembered id to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
