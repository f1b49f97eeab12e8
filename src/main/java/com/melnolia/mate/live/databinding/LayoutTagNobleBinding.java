/*
 * Wraps the layout_tag_noble tree, exposing its FrameLayout root together with an ImageView, a
 * ShapeLinearLayout and a TextView. Both inflate overloads end in bind, which checks the three
 * children in declaration order and builds the binding only once all are present.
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

public final class LayoutTagNobleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivNobleTitle;

  @NonNull
  public final ShapeLinearLayout nobleLayout;

  @NonNull
  public final TextView tvNobleTitle;

  public LayoutTagNobleBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivNobleTitle,
      @NonNull ShapeLinearLayout nobleLayout, @NonNull TextView tvNobleTitle) {
    this.rootView = rootView;
    this.ivNobleTitle = ivNobleTitle;
    this.nobleLayout = nobleLayout;
    this.tvNobleTitle = tvNobleTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagNobleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagNobleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used just for layout params. The view joins parent only through the addView below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_noble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagNobleBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivNobleTitle;
      ImageView ivNobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivNobleTitle == null) {
        break missingId;
      }

      // Each step reassigns id before searching, which keeps the failing ID in hand at the break.
      // For example, with ivNobleTitle present but nobleLayout absent, the exception reports
      // nobleLayout and tvNobleTitle is never looked up.
      id = R.id.nobleLayout;
      ShapeLinearLayout nobleLayout = ViewBindings.findChildViewById(rootView, id);
      if (nobleLayout == null) {
        break missingId;
      }

      id = R.id.tvNobleTitle;
      TextView tvNobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNobleTitle == null) {
        break missingId;
      }

      // The FrameLayout cast holds only if the layout's root element is a FrameLayout.
      return new LayoutTagNobleBinding((FrameLayout) rootView, ivNobleTitle, nobleLayout,
          tvNobleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
