/*
 * Binds the gift wall item view layout, whose ConstraintLayout root holds the gift image, a user
 * header, a shape image and four text views. An inflate overload or a caller-supplied root leads
 * to bind. bind looks up eight children by id, in the order of the constructor's parameters. The
 * binding is built only when every lookup succeeds; the first missing id stops the process and is
 * reported by resource name.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeImageView;

public final class LayoutGiftWallItemViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, which changes visibility or elevation together for the views it
   * references; it counts as a required view and must be present like the others.
   */
  @NonNull
  public final Group groupUser;

  @NonNull
  public final ImageView ivGift;

  /**
   * RoundImageView is a widget from this program; bind only checks that a view with this id exists
   * and assigns it to this type.
   */
  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ShapeImageView ivShape;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftStatus;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTop;

  public LayoutGiftWallItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupUser, @NonNull ImageView ivGift, @NonNull RoundImageView ivHeader,
      @NonNull ShapeImageView ivShape, @NonNull TextView tvGiftName,
      @NonNull TextView tvGiftStatus, @NonNull TextView tvProgress, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.groupUser = groupUser;
    this.ivGift = ivGift;
    this.ivHeader = ivHeader;
    this.ivShape = ivShape;
    this.tvGiftName = tvGiftName;
    this.tvGiftStatus = tvGiftStatus;
    this.tvProgress = tvProgress;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so root is the layout itself; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_gift_wall_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallItemViewBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // groupUser is looked up first, so a layout missing every view reports groupUser.
      id = R.id.groupUser;
      Group groupUser = ViewBindings.findChildViewById(rootView, id);
      if (groupUser == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      // findChildViewById returns null when no descendant of rootView has this id, and that null
      // sends control to the throw.
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivShape;
      ShapeImageView ivShape = ViewBindings.findChildViewById(rootView, id);
      if (ivShape == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvGiftStatus;
      TextView tvGiftStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatus == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Reached only after all eight lookups return views; the cast then needs the root to be a
      // ConstraintLayout.
      return new LayoutGiftWallItemViewBinding((ConstraintLayout) rootView, groupUser, ivGift,
          ivHeader, ivShape, tvGiftName, tvGiftStatus, tvProgress, tvTop);
    }
    // id holds the first failed id. For example, if tvGiftStatus is missing, later checks for
    // tvProgress and tvTop never run, and the message names tvGiftStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
