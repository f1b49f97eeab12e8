/*
 * Gives typed access to a FrameLayout-rooted layout that holds an anchor view, two SVGAImageView
 * instances, an inner FrameLayout and an AnimView. inflate builds the tree from
 * R.layout.channel_layout_gift_layout and passes it to bind, which looks up the five children by
 * id and hands them to the constructor; any missing child makes bind throw, so fields are never
 * null once bind returns.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class ChannelLayoutGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View animAnchor;

  @NonNull
  public final SVGAImageView entranceView;

  @NonNull
  public final FrameLayout flAnim;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final AnimView vapView;

  /**
   * Stores the views as given without checking them; only bind guarantees they are present.
   */
  public ChannelLayoutGiftLayoutBinding(@NonNull FrameLayout rootView, @NonNull View animAnchor,
      @NonNull SVGAImageView entranceView, @NonNull FrameLayout flAnim,
      @NonNull SVGAImageView svgaView, @NonNull AnimView vapView) {
    this.rootView = rootView;
    this.animAnchor = animAnchor;
    this.entranceView = entranceView;
    this.flAnim = flAnim;
    this.svgaView = svgaView;
    this.vapView = vapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks ids in the order animAnchor, entranceView, flAnim, svgaView, vapView; if only svgaView
   * is absent, id is R.id.svgaView at the break and the exception message names that id.
   */
  @NonNull
  public static ChannelLayoutGiftLayoutBinding bind(@NonNull View rootView) {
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

      // The cast requires the layout root to be a FrameLayout, otherwise ClassCastException is
      // thrown here.
      return new ChannelLayoutGiftLayoutBinding((FrameLayout) rootView, animAnchor, entranceView,
          flAnim, svgaView, vapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChannelLayoutGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the new root rather than parent; attaching,
    // if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.channel_layout_gift_layout, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Without a parent the root stays detached and its layout attributes are not resolved against a
   * container.
   */
  @NonNull
  public static ChannelLayoutGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
