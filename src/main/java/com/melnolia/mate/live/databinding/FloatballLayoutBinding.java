/*
 * Binds the floatball_layout tree, a ConstraintLayout holding a circular cover image, an exit icon
 * and an SVGAImageView. The inflate overloads create the tree and hand it to bind. bind resolves
 * the three children and throws on the first missing ID, so a built binding holds all of them.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.opensource.svgaplayer.SVGAImageView;

public final class FloatballLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final SVGAImageView svga;

  public FloatballLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView ivCover, @NonNull ImageView ivExit, @NonNull SVGAImageView svga) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivExit = ivExit;
    this.svga = svga;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatballLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatballLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than parent. addView then needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.floatball_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatballLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivCover, ivExit, svga, each storing its ID first. If ivExit and svga are both
    // absent, ivExit is reported.
    missingId: {
      id = R.id.ivCover;
      CircleImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivExit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.svga;
      SVGAImageView svga = ViewBindings.findChildViewById(rootView, id);
      if (svga == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast throws ClassCastException for any other
      // root type.
      return new FloatballLayoutBinding((ConstraintLayout) rootView, ivCover, ivExit, svga);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
