/*
 * Binds the layout_user_overlay_view children, three RoundImageViews and three ShapeFrameLayouts,
 * into a caller-supplied parent. The single inflate overload adds the inflated views straight into
 * parent and then binds against parent itself. getRoot therefore returns that parent rather than a
 * view from the layout. bind checks the three round images first, then the three frames, and
 * throws on the first one missing.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutUserOverlayViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever view was passed to bind, which for inflate is
   * the parent.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeFrameLayout sflHeader1;

  @NonNull
  public final ShapeFrameLayout sflHeader2;

  @NonNull
  public final ShapeFrameLayout sflHeader3;

  @NonNull
  public final RoundImageView rivHeader1;

  @NonNull
  public final RoundImageView rivHeader2;

  @NonNull
  public final RoundImageView rivHeader3;

  public LayoutUserOverlayViewBinding(@NonNull View rootView,
      @NonNull RoundImageView rivHeader1, @NonNull RoundImageView rivHeader2,
      @NonNull RoundImageView rivHeader3, @NonNull ShapeFrameLayout sflHeader1,
      @NonNull ShapeFrameLayout sflHeader2, @NonNull ShapeFrameLayout sflHeader3) {
    this.rootView = rootView;
    this.rivHeader1 = rivHeader1;
    this.rivHeader2 = rivHeader2;
    this.rivHeader3 = rivHeader3;
    this.sflHeader1 = sflHeader1;
    this.sflHeader2 = sflHeader2;
    this.sflHeader3 = sflHeader3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This guard makes a null parent fail at once, with a message naming the argument, before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so there is no
    // attachToParent choice and no separate root view to return.
    inflater.inflate(R.layout.layout_user_overlay_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutUserOverlayViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.riv_header1;
      RoundImageView rivHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader1 == null) {
        break missingId;
      }

      id = R.id.riv_header2;
      RoundImageView rivHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader2 == null) {
        break missingId;
      }

      id = R.id.riv_header3;
      RoundImageView rivHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader3 == null) {
        break missingId;
      }

      id = R.id.sfl_header1;
      ShapeFrameLayout sflHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (sflHeader1 == null) {
        break missingId;
      }

      id = R.id.sfl_header2;
      ShapeFrameLayout sflHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (sflHeader2 == null) {
        break missingId;
      }

      id = R.id.sfl_header3;
      ShapeFrameLayout sflHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (sflHeader3 == null) {
        break missingId;
      }

      // The constructor argument order (round images first, then frames) matches the lookup order
      // here, not the field declaration order.
      return new LayoutUserOverlayViewBinding(rootView, rivHeader1, rivHeader2, rivHeader3,
          sflHeader1, sflHeader2, sflHeader3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
