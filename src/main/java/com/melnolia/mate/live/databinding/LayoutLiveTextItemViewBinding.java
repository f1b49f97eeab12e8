/*
 * Holds the views of one live text item: a ConstraintLayout root with an ImageView background, a
 * ShapeView background and a ClickableSpanTextView. inflate turns the layout resource into a tree
 * and hands it to bind. bind looks up the three children in order and returns the holder, or
 * throws naming the first id that is absent.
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

import com.melnolia.mate.base.ui.text.ClickableSpanTextView;
import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeView;

public final class LayoutLiveTextItemViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ShapeView svBackground;

  @NonNull
  public final ClickableSpanTextView tvContent;

  public LayoutLiveTextItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ShapeView svBackground,
      @NonNull ClickableSpanTextView tvContent) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.svBackground = svBackground;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveTextItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params declared on the root in the layout resource are
    // ignored until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveTextItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_live_text_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveTextItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single throw below; leaving the
    // block normally is impossible because it ends in a return, so reaching the throw always means
    // a view was missing.
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.svBackground;
      ShapeView svBackground = ViewBindings.findChildViewById(rootView, id);
      if (svBackground == null) {
        break missingId;
      }

      id = R.id.tvContent;
      ClickableSpanTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; a tree with another root class
      // throws ClassCastException here rather than the missing-view exception.
      return new LayoutLiveTextItemViewBinding((ConstraintLayout) rootView, ivBackground,
          svBackground, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
