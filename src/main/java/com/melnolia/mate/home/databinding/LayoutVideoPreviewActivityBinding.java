/*
 * Gives typed access to the video preview layout, whose root is a RelativeLayout holding a media
 * controller, a frame container and a texture render view. Either inflate the layout here or hand
 * an already inflated root to bind; bind resolves all three children once, and the fields then
 * stay fixed.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView;
import com.belvabex.fizz.media.view.TextureRenderView;

public final class LayoutVideoPreviewActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListMediaControllerView controllerView;

  @NonNull
  public final FrameLayout renderContainer;

  @NonNull
  public final TextureRenderView renderView;

  public LayoutVideoPreviewActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ListMediaControllerView controllerView, @NonNull FrameLayout renderContainer,
      @NonNull TextureRenderView renderView) {
    this.rootView = rootView;
    this.controllerView = controllerView;
    this.renderContainer = renderContainer;
    this.renderView = renderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no container layout params, and the caller must
    // add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params, and attaching happens
    // below. With attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_video_preview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoPreviewActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing ID. The return
    // below is reached only when all three children exist.
    missingId: {
      id = R.id.controller_view;
      ListMediaControllerView controllerView = ViewBindings.findChildViewById(rootView, id);
      if (controllerView == null) {
        break missingId;
      }

      id = R.id.render_container;
      FrameLayout renderContainer = ViewBindings.findChildViewById(rootView, id);
      if (renderContainer == null) {
        break missingId;
      }

      id = R.id.render_view;
      TextureRenderView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      return new LayoutVideoPreviewActivityBinding((RelativeLayout) rootView, controllerView,
          renderContainer, renderView);
    }
    // Yields a readable name such as <package>:id/render_view when the first two lookups succeeded
    // and the third failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
