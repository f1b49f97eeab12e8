/*
 * Binds a dialog layout with a ShapeRelativeLayout root to its SVGA animation view and its result
 * text, so callers hold typed references instead of looking views up. Both inflate overloads
 * inflate the layout and pass the new root to bind. bind finds the two children in order and
 * throws if either is missing.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutSexualResultDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final ShapeRelativeLayout rootView;

  @NonNull
  public final SVGAImageView svgaAnimation;

  @NonNull
  public final TextView tvResult;

  public LayoutSexualResultDialogFragmentBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull SVGAImageView svgaAnimation, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.svgaAnimation = svgaAnimation;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSexualResultDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so on a break it names the first child that was not found. If
    // svga_animation is missing, tv_result is never looked up.
    missingId: {
      id = R.id.svga_animation;
      SVGAImageView svgaAnimation = ViewBindings.findChildViewById(rootView, id);
      if (svgaAnimation == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The root must be a ShapeRelativeLayout, or this cast throws ClassCastException.
      return new LayoutSexualResultDialogFragmentBinding((ShapeRelativeLayout) rootView, svgaAnimation, tvResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutSexualResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSexualResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself for bind, while parent, if
    // given, still provides LayoutParams. The view is added to parent only when attachToParent is
    // true, and that case requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_sexual_result_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
