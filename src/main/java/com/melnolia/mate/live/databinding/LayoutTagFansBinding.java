/*
 * Wraps the layout_tag_fans tree, exposing its FrameLayout root plus a ConstraintLayout, an
 * ImageView and two TextViews. Each inflate overload builds the tree and hands it to bind. bind
 * resolves all four children by ID before constructing the binding, so a half-populated instance
 * is never returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutTagFansBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout csl;

  @NonNull
  public final ImageView ivFansTagHeart;

  @NonNull
  public final TextView tvFansTagGrade;

  @NonNull
  public final TextView tvFansTagName;

  public LayoutTagFansBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout csl,
      @NonNull ImageView ivFansTagHeart, @NonNull TextView tvFansTagGrade,
      @NonNull TextView tvFansTagName) {
    this.rootView = rootView;
    this.csl = csl;
    this.ivFansTagHeart = ivFansTagHeart;
    this.tvFansTagGrade = tvFansTagGrade;
    this.tvFansTagName = tvFansTagName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagFansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can size layout params for it. The view is attached by
    // hand below, which is why attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagFansBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.csl;
      ConstraintLayout csl = ViewBindings.findChildViewById(rootView, id);
      if (csl == null) {
        break missingId;
      }

      // id is overwritten before each lookup so that, after a break, it still names the view that
      // failed. For example, if csl is found but ivFansTagHeart is not, the exception message
      // names ivFansTagHeart rather than csl.
      id = R.id.ivFansTagHeart;
      ImageView ivFansTagHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivFansTagHeart == null) {
        break missingId;
      }

      id = R.id.tvFansTagGrade;
      TextView tvFansTagGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvFansTagGrade == null) {
        break missingId;
      }

      id = R.id.tvFansTagName;
      TextView tvFansTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvFansTagName == null) {
        break missingId;
      }

      // Reached only once all four lookups succeed; the cast assumes the layout's root element is
      // a FrameLayout.
      return new LayoutTagFansBinding((FrameLayout) rootView, csl, ivFansTagHeart, tvFansTagGrade,
          tvFansTagName);
    }
    // getResourceName turns the numeric ID into its package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
