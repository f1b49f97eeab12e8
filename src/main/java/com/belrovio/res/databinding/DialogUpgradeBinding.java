/*
 * Binds the dialog_upgrade layout, rooted at a ShapeLinearLayout, to typed fields for its title,
 * content, progress bar, close icon, divider, operation row and three shape text views. inflate
 * and inflateWithGroup create the tree and hand its root to bind. bind finds every child by id and
 * either returns a complete binding or throws, naming the first absent id. Once a binding exists,
 * none of its ten fields is null, so callers can use them without checks.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.belrovio.res.R;

/**
 * View binding for the {@code dialog_upgrade} layout.
 */
public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  /**
   * Typed as plain View, so any view class placed under this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iv_close;

  @NonNull
  public final LinearLayoutCompat llOperate;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ShapeTextView tvSingle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Public so code can build a binding from views it already has. Only bind checks presence, so on
   * this path keeping the non-null contract is up to the caller.
   */
  public DialogUpgradeBinding(@NonNull ShapeLinearLayout rootView, @NonNull View divider,
      @NonNull ImageView iv_close, @NonNull LinearLayoutCompat llOperate,
      @NonNull ProgressBar pb, @NonNull ShapeTextView tvCancel, @NonNull ShapeTextView tvConfirm,
      @NonNull TextView tvContent, @NonNull ShapeTextView tvSingle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.iv_close = iv_close;
    this.llOperate = llOperate;
    this.pb = pb;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvSingle = tvSingle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from one and stays unattached
    // until the caller adds it somewhere.
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static DialogUpgradeBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // attachToRoot is false, so the inflater only borrows parent for layout parameters. The manual
    // addView below does the attaching and needs a non-null parent when attachToGroup is true.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in a fixed order, and the first null jumps past the return with id naming
    // that view. For example, a layout without tvConfirm throws for R.id.tvConfirm even if
    // tvContent, tvSingle and tvTitle are also absent.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView iv_close = ViewBindings.findChildViewById(rootView, id);
      if (iv_close == null) {
        break missingId;
      }

      id = R.id.llOperate;
      LinearLayoutCompat llOperate = ViewBindings.findChildViewById(rootView, id);
      if (llOperate == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      ShapeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      ShapeTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvSingle;
      ShapeTextView tvSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All nine children exist at this point. Casting the root requires bind's argument to be a
      // ShapeLinearLayout.
      return new DialogUpgradeBinding((ShapeLinearLayout) rootView, divider, iv_close, llOperate,
          pb, tvCancel, tvConfirm, tvContent, tvSingle, tvTitle);
    }
    // Turns the failed id into its resource name so the NullPointerException names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
