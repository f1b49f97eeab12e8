/*
 * Wraps the layout_tag_shape tree, exposing its FrameLayout root plus an ImageView, a TextView and
 * a ShapeLinearLayout. bind checks the three children in the order ivTag, number, shapeTag and
 * constructs the binding only when all of them resolve. Both inflate overloads reach bind after
 * building the tree.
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
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutTagShapeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView number;

  @NonNull
  public final ShapeLinearLayout shapeTag;

  public LayoutTagShapeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTag,
      @NonNull TextView number, @NonNull ShapeLinearLayout shapeTag) {
    this.rootView = rootView;
    this.ivTag = ivTag;
    this.number = number;
    this.shapeTag = shapeTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagShapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params here. Attachment is done by the addView below, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagShapeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      // id changes before each search, so a break reports the view that was being sought. With
      // ivTag found and number missing, the message names number and shapeTag is never checked.
      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.shapeTag;
      ShapeLinearLayout shapeTag = ViewBindings.findChildViewById(rootView, id);
      if (shapeTag == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast requires the layout's root element to be a
      // FrameLayout.
      return new LayoutTagShapeBinding((FrameLayout) rootView, ivTag, number, shapeTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
