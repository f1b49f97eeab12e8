/*
 * Wraps the layout_tag_host tree and exposes its FrameLayout root, a ShapeLinearLayout and a
 * TextView. Creation always runs through bind, which looks the two children up in order and throws
 * if either is absent. Both fields are therefore non-null on any returned instance.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutTagHostBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeLinearLayout hostTag;

  @NonNull
  public final TextView tvName;

  public LayoutTagHostBinding(@NonNull FrameLayout rootView, @NonNull ShapeLinearLayout hostTag,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.hostTag = hostTag;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout params. A true attachToParent adds
    // the view on the next line and so requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagHostBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.hostTag;
      ShapeLinearLayout hostTag = ViewBindings.findChildViewById(rootView, id);
      if (hostTag == null) {
        break missingId;
      }

      // Reached only when hostTag was found. A missing tv_name leaves id set to R.id.tv_name, so
      // the message names tv_name.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout.
      return new LayoutTagHostBinding((FrameLayout) rootView, hostTag, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
