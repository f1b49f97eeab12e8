/*
 * Typed view binding for the layout_video_view layout. Unlike the other bindings here, inflate
 * attaches the layout's views straight into a required parent and binds that parent, so getRoot
 * returns the caller's container rather than a newly inflated view.
 */
package com.belvabex.fizz.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvabex.fizz.media.view.TextureRenderView;
import com.belvabex.fizz.player.R;

import java.util.Objects;

public final class LayoutVideoViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextureRenderView renderView;

  public LayoutVideoViewBinding(@NonNull View rootView, @NonNull TextureRenderView renderView) {
    this.rootView = rootView;
    this.renderView = renderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" instead of failing later inside the inflater.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent because a non-null root is
    // given; its return value is not needed since parent is bound next.
    inflater.inflate(R.layout.layout_video_view, parent);
    return bind(parent);
  }

  /**
   * The root is never cast, so any View works, as long as a TextureRenderView with id render_view
   * sits somewhere under it.
   */
  @NonNull
  public static LayoutVideoViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.render_view;
      TextureRenderView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      return new LayoutVideoViewBinding(rootView, renderView);
    }
    // Reached only when render_view is absent; the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
