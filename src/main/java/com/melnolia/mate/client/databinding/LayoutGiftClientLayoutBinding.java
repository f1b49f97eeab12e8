/*
 * Binds layout_gift_client_layout: a FrameLayout root holding a plain anchor View, two
 * SVGAImageViews, a nested FrameLayout, a FragmentContainerView and an AnimView. inflate builds
 * the tree and hands it to bind. bind resolves the six ids in order and either returns the binding
 * or throws with the resource name of the first missing one.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class LayoutGiftClientLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed only as View, so the binding requires no particular widget class here; any view carrying
   * the animAnchor id satisfies bind.
   */
  @NonNull
  public final View animAnchor;

  @NonNull
  public final SVGAImageView entranceView;

  @NonNull
  public final FrameLayout flAnim;

  @NonNull
  public final FragmentContainerView giftFragment;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final AnimView vapView;

  public LayoutGiftClientLayoutBinding(@NonNull FrameLayout rootView, @NonNull View animAnchor,
      @NonNull SVGAImageView entranceView, @NonNull FrameLayout flAnim,
      @NonNull FragmentContainerView giftFragment, @NonNull SVGAImageView svgaView,
      @NonNull AnimView vapView) {
    this.rootView = rootView;
    this.animAnchor = animAnchor;
    this.entranceView = entranceView;
    this.flAnim = flAnim;
    this.giftFragment = giftFragment;
    this.svgaView = svgaView;
    this.vapView = vapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftClientLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftClientLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params while
    // keeping the returned view the root itself; attachToParent true needs a non-null parent for
    // the manual addView.
    View root = inflater.inflate(R.layout.layout_gift_client_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftClientLayoutBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.animAnchor;
      View animAnchor = ViewBindings.findChildViewById(rootView, id);
      if (animAnchor == null) {
        break missingId;
      }

      id = R.id.entranceView;
      SVGAImageView entranceView = ViewBindings.findChildViewById(rootView, id);
      if (entranceView == null) {
        break missingId;
      }

      id = R.id.flAnim;
      FrameLayout flAnim = ViewBindings.findChildViewById(rootView, id);
      if (flAnim == null) {
        break missingId;
      }

      id = R.id.gift_fragment;
      // The binding only holds the container view; nothing here adds a fragment to it or looks one
      // up.
      FragmentContainerView giftFragment = ViewBindings.findChildViewById(rootView, id);
      if (giftFragment == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.vapView;
      AnimView vapView = ViewBindings.findChildViewById(rootView, id);
      if (vapView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. The children are passed in the
      // constructor's parameter order, where entranceView and svgaView share a type and would swap
      // unnoticed if the order changed.
      return new LayoutGiftClientLayoutBinding((FrameLayout) rootView, animAnchor, entranceView,
          flAnim, giftFragment, svgaView, vapView);
    }
    // getResourceName returns the full package:type/entry form, so a missing vapView yields a
    // message ending in id/vapView; it throws Resources.NotFoundException if id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
