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
import com.hjq.shape.layout.ShapeFrameLayout;

/**
 * Views of item_giftwall_setting. deleteButton comes from flDelete, gift from ivGift, and diamond,
 * giftName and progress from the matching tv ids.
 */
public final class ItemGiftwallSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ShapeFrameLayout deleteButton;

  @NonNull
  public final ImageView gift;

  @NonNull
  public final TextView diamond;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final TextView progress;

  public ItemGiftwallSettingBinding(@NonNull ConstraintLayout root,
      @NonNull ShapeFrameLayout deleteButton, @NonNull ImageView gift,
      @NonNull TextView diamond, @NonNull TextView giftName, @NonNull TextView progress) {
    this.root = root;
    this.deleteButton = deleteButton;
    this.gift = gift;
    this.diamond = diamond;
    this.giftName = giftName;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemGiftwallSettingBinding} without a parent.
   */
  @NonNull
  public static ItemGiftwallSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemGiftwallSettingBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemGiftwallSettingBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemGiftwallSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is this layout's root even when parent is given.
    // parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_giftwall_setting, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView}.
   *
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemGiftwallSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.flDelete;
      // Lookups search only descendants of rootView. An id set on rootView itself would not be
      // found.
      ShapeFrameLayout flDelete = ViewBindings.findChildViewById(rootView, id);
      if (flDelete == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvDiamond;
      TextView tvDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamond == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // tvDiamond, tvGiftName and tvProgress are all TextView. Swapping any two compiles, so the
      // order must follow the constructor. rootView must be a ConstraintLayout.
      return new ItemGiftwallSettingBinding((ConstraintLayout) rootView, flDelete, ivGift, tvDiamond,
          tvGiftName, tvProgress);
    }
    // id holds the id of the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
