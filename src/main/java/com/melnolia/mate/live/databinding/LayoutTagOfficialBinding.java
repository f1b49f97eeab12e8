/*
 * Wraps the layout_tag_official tree, exposing its FrameLayout root and one ShapeLinearLayout
 * child. inflate creates and optionally attaches the tree, then bind verifies that the child
 * exists before the binding is built.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutTagOfficialBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeLinearLayout shapeTag;

  public LayoutTagOfficialBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeLinearLayout shapeTag) {
    this.rootView = rootView;
    this.shapeTag = shapeTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagOfficialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagOfficialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Because the view is attached by the addView below,
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_official, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagOfficialBinding bind(@NonNull View rootView) {
    // Looks up the required child view; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.shapeTag;
      ShapeLinearLayout shapeTag = ViewBindings.findChildViewById(rootView, id);
      if (shapeTag == null) {
        break missingId;
      }

      // Reached only when shapeTag was found; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new LayoutTagOfficialBinding((FrameLayout) rootView, shapeTag);
    }
    // If shapeTag is missing, id still holds R.id.shapeTag, so the message names it in its
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
