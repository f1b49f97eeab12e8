/*
 * Holds typed references to the dialog_choose_fps layout: back and close icons, two choice icons,
 * two option rows named for 480 and 720, and a title, inside a shaped LinearLayout root. The
 * inflate overloads build the layout and call bind. bind finds the seven children in order and
 * builds the holder only when all are found; otherwise it throws with the resource name of the
 * first missing view.
 */
package com.melnolia.mate.live.databinding;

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

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class DialogChooseFpsBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final ImageView ivChoose2;

  /**
   * Bound from R.id.ivClose, not from an id named after this field.
   */
  @NonNull
  public final ImageView ivCloseButton;

  @NonNull
  public final LinearLayout ll480;

  @NonNull
  public final LinearLayout ll720;

  @NonNull
  public final TextView tvTitle;

  public DialogChooseFpsBinding(@NonNull ShapeLinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivChoose, @NonNull ImageView ivChoose2,
      @NonNull ImageView ivCloseButton, @NonNull LinearLayout ll480,
      @NonNull LinearLayout ll720, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivChoose = ivChoose;
    this.ivChoose2 = ivChoose2;
    this.ivCloseButton = ivCloseButton;
    this.ll480 = ll480;
    this.ll720 = ll720;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseFpsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseFpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but attached only below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_fps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseFpsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing.
    int id;
    // id tracks the current lookup. For example, with iv_choose2 absent, the block stops after
    // iv_back and iv_choose pass, and the message names R.id.iv_choose2.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_choose;
      ImageView ivChoose = ViewBindings.findChildViewById(rootView, id);
      if (ivChoose == null) {
        break missingId;
      }

      id = R.id.iv_choose2;
      ImageView ivChoose2 = ViewBindings.findChildViewById(rootView, id);
      if (ivChoose2 == null) {
        break missingId;
      }

      // The lookup id ivClose differs from the field name ivCloseButton, so an error about this
      // view names ivClose.
      id = R.id.ivClose;
      ImageView ivCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseButton == null) {
        break missingId;
      }

      id = R.id.ll_480;
      LinearLayout ll480 = ViewBindings.findChildViewById(rootView, id);
      if (ll480 == null) {
        break missingId;
      }

      id = R.id.ll_720;
      LinearLayout ll720 = ViewBindings.findChildViewById(rootView, id);
      if (ll720 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ShapeLinearLayout.
      return new DialogChooseFpsBinding((ShapeLinearLayout) rootView, ivBack, ivChoose, ivChoose2,
          ivCloseButton, ll480, ll720, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
