/*
 * Binds the gift wall top dialog layout. Unlike the other gift wall bindings, its root is a
 * FrameLayout, which holds two buttons, a background view and two text views. inflate creates the
 * layout and passes it to bind. bind checks each required child by id and either returns the
 * binding or throws with the first missing id's resource name.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.hjq.shape.view.ShapeButton;

public final class LayoutGiftWallTopDialogBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so the layout's root element must be a FrameLayout or a subclass of it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeButton btnCancel;

  @NonNull
  public final ShapeButton btnCommit;

  /**
   * Plain View type, so any view class declared under id ivBackground is accepted.
   */
  @NonNull
  public final View ivBackground;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  public LayoutGiftWallTopDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeButton btnCancel, @NonNull ShapeButton btnCommit, @NonNull View ivBackground,
      @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCommit = btnCommit;
    this.ivBackground = ivBackground;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallTopDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallTopDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so root stays the layout itself; with attachToParent
    // true, parent cannot be null.
    View root = inflater.inflate(R.layout.layout_gift_wall_top_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallTopDialogBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // Buttons are checked first, so a layout missing btnCancel reports it before anything else
      // is looked up.
      id = R.id.btnCancel;
      ShapeButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCommit;
      ShapeButton btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      View ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Unlike the other bindings, this cast needs a FrameLayout root; a different root type
      // throws ClassCastException here.
      return new LayoutGiftWallTopDialogBinding((FrameLayout) rootView, btnCancel, btnCommit,
          ivBackground, tvPrice, tvTitle);
    }
    // id names the lookup that broke out of the block. If tvPrice is missing, tvTitle is never
    // checked and the message names tvPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
