/*
 * Binds the gift host layout by holding final references to its root frame and six required child
 * views. The inflate methods expand the layout resource and pass the root to bind. bind looks up
 * each child by id in a fixed order and builds the binding. If any child is absent, it throws
 * instead of returning a partial binding.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class LayoutGiftHostLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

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

  /**
   * Stores the references without checking them, so only bind guarantees that every field points
   * to a view that was found.
   */
  public LayoutGiftHostLayoutBinding(@NonNull FrameLayout rootView, @NonNull View animAnchor,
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
  public static LayoutGiftHostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the caller must add the returned root to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftHostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment always off, so the parent only supplies layout parameters;
    // attaching happens in the next step, so the parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_gift_host_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftHostLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A lookup that returns null leaves the block with id still holding the id that failed, so the
    // return inside is reached only when all six views exist.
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

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new LayoutGiftHostLayoutBinding((FrameLayout) rootView, animAnchor, entranceView,
          flAnim, giftFragment, svgaView, vapView);
    }
    // Turns the numeric id into its resource name for the message; if flAnim is missing, for
    // example, id still holds R.id.flAnim and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
