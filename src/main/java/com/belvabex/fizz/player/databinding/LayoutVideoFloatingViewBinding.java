/*
 * Typed view binding for the layout_video_floating_view layout. It holds a close image, a
 * player-state image, an aspect-ratio container and a texture view under a FrameLayout root.
 * inflate builds the tree and passes its root to bind, which finds the four children by id in
 * declaration order and throws a NullPointerException naming the first one absent. bind checks
 * only that each id exists somewhere under the root, not how the views are nested.
 */
package com.belvabex.fizz.player.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvabex.fizz.media.view.AspectRatioFrameLayout;
import com.belvabex.fizz.player.R;

public final class LayoutVideoFloatingViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView playerStateImage;

  @NonNull
  public final AspectRatioFrameLayout ratioContainer;

  @NonNull
  public final TextureView textureView;

  public LayoutVideoFloatingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeImage, @NonNull ImageView playerStateImage,
      @NonNull AspectRatioFrameLayout ratioContainer, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.playerStateImage = playerStateImage;
    this.ratioContainer = ratioContainer;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated tree comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the inflated root and not parent; attachment is
    // done below only on request.
    View root = inflater.inflate(R.layout.layout_video_floating_view, parent, false);
    if (attachToParent) {
      // Passing attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoFloatingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Setting id before each lookup lets the break carry the missing id out. For example, if
    // iv_close and iv_player_state are found but ratio_container is not, the texture_view lookup
    // is skipped and the message names ratio_container.
    missingId: {
      id = R.id.iv_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_player_state;
      ImageView playerStateImage = ViewBindings.findChildViewById(rootView, id);
      if (playerStateImage == null) {
        break missingId;
      }

      id = R.id.ratio_container;
      AspectRatioFrameLayout ratioContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratioContainer == null) {
        break missingId;
      }

      // This id is texture_view, distinct from the textureView id used by the fragment player
      // binding.
      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every lookup succeeds; a root of another type
      // throws ClassCastException.
      return new LayoutVideoFloatingViewBinding((FrameLayout) rootView, closeImage, playerStateImage,
          ratioContainer, textureView);
    }
    // Reached only through a break, so id is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
