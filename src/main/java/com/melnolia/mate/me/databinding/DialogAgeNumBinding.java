/*
 * Binds dialog_age_num. inflate builds the layout and hands its root to bind, which looks up five
 * required child views in a fixed order. bind then either wraps them in a DialogAgeNumBinding or
 * throws NullPointerException naming the first id it could not find. The root must be a
 * LinearLayout, because bind casts it to one.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.me.R;
import com.melnolia.mate.res.widget.datepicker.WheelPicker;

/**
 * View binding of dialog_age_num.xml.
 */
public final class DialogAgeNumBinding implements ViewBinding {
  /**
   * Public here, and also returned by getRoot, so callers can reach the root either way.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View viewGiftTop;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final WheelPicker wheelPicker;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogAgeNumBinding(@NonNull LinearLayout rootView, @NonNull View viewGiftTop, @NonNull ImageView ivClose, @NonNull WheelPicker wheelPicker, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.viewGiftTop = viewGiftTop;
    this.ivClose = ivClose;
    this.wheelPicker = wheelPicker;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgeNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgeNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root for bind. When attachToParent is
    // true, the view is added by hand next, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_age_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgeNumBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so after a break id identifies the missing view. If
    // several are missing, only the first in this order is reported.
    missingId: {
      id = R.id.viewGiftTop;
      View viewGiftTop = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftTop == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.wheelPicker;
      // WheelPicker is an unchecked cast. A view of another class under wheelPicker throws
      // ClassCastException rather than the missing-view exception.
      WheelPicker wheelPicker = ViewBindings.findChildViewById(rootView, id);
      if (wheelPicker == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. Passing a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogAgeNumBinding((LinearLayout) rootView, viewGiftTop, ivClose, wheelPicker, tvCancel, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
