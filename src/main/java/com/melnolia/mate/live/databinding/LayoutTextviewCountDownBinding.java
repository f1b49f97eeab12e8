/*
 * Wraps the layout_textview_count_down tree, whose root is a ConstraintLayout holding two
 * TextViews. bind locates tv1 and then tv2, throwing on the first one missing. Both inflate
 * overloads route through bind, so each binding carries non-null references to both TextViews.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutTextviewCountDownBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  public LayoutTextviewCountDownBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tv1,
      @NonNull TextView tv2) {
    this.rootView = rootView;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextviewCountDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextviewCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build layout params. Attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_textview_count_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextviewCountDownBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Reached only when tv1 was found. If tv2 is missing, id already holds R.id.tv2, so the
      // message names tv2.
      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Unlike the tag layouts, this root is cast to ConstraintLayout, so the layout's root
      // element must be one.
      return new LayoutTextviewCountDownBinding((ConstraintLayout) rootView, tv1, tv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
