/*
 * Binds the layout_load_more_no_more layout, a FrameLayout root holding a TextView with id
 * tv_tips, to typed fields. inflate builds the tree and hands the root to bind. bind looks up
 * tv_tips beneath the root and builds the binding, or throws NullPointerException carrying the
 * id's resource name if it is missing. The root is cast to FrameLayout, so a root of another type
 * fails with ClassCastException.
 */
package com.melnolia.mate.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.base.R;

public final class LayoutLoadMoreNoMoreBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvTips;

  public LayoutLoadMoreNoMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadMoreNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadMoreNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while attachToRoot stays false, so the layout
    // root is returned and attaching is left to the check below.
    View root = inflater.inflate(R.layout.layout_load_more_no_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadMoreNoMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new LayoutLoadMoreNoMoreBinding((FrameLayout) rootView, tvTips);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names
    // tv_tips instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
