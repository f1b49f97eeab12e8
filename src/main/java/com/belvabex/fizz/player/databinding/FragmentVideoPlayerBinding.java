/*
 * Typed view binding for the fragment_video_player layout. inflate builds the view tree and hands
 * its root to bind, which looks up the texture view by id and keeps it alongside the root. The
 * root is used directly as the aspect-ratio frame, so rootView and ratioLayout hold the same
 * object.
 */
package com.belvabex.fizz.player.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvabex.fizz.player.R;
import com.belvabex.fizz.media.view.AspectRatioFrameLayout;

public final class FragmentVideoPlayerBinding implements ViewBinding {
  @NonNull
  public final AspectRatioFrameLayout rootView;

  @NonNull
  public final AspectRatioFrameLayout ratioLayout;

  @NonNull
  public final TextureView textureView;

  public FragmentVideoPlayerBinding(@NonNull AspectRatioFrameLayout rootView,
      @NonNull AspectRatioFrameLayout ratioLayout, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.ratioLayout = ratioLayout;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public AspectRatioFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the inflated view and not parent,
    // while parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_video_player, parent, false);
    if (attachToParent) {
      // Passing attachToParent true requires a non-null parent, despite the @Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast, not looked up, so a root of any other type fails here with
      // ClassCastException before the id check runs.
      AspectRatioFrameLayout ratioLayout = (AspectRatioFrameLayout) rootView;
      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      return new FragmentVideoPlayerBinding((AspectRatioFrameLayout) rootView, ratioLayout,
          textureView);
    }
    // Reached only through the break, with id still holding the id that was not found, so the
    // message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
