/*
 * Binds the seek bar's background bar, progress bar, thumb and SVGA loading view, all found under
 * a supplied parent. Unlike the other bindings here, it has no root of its own. inflate adds the
 * layout's views directly into the parent and then binds the parent, so getRoot returns that
 * caller-owned container.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.view.ShapeView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Objects;

public final class LayoutSimpleSeekBarBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container the views were inflated into, so bind
   * needs no cast.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeView backgroundBar;

  @NonNull
  public final ShapeView progressBar;

  @NonNull
  public final SVGAImageView svgaLoading;

  @NonNull
  public final ShapeView thumb;

  public LayoutSimpleSeekBarBinding(@NonNull View rootView, @NonNull ShapeView backgroundBar,
      @NonNull ShapeView progressBar, @NonNull SVGAImageView svgaLoading,
      @NonNull ShapeView thumb) {
    this.rootView = rootView;
    this.backgroundBar = backgroundBar;
    this.progressBar = progressBar;
    this.svgaLoading = svgaLoading;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleSeekBarBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the thrown message names the first of the four children
    // that was not found.
    missingId: {
      id = R.id.background_bar;
      ShapeView backgroundBar = ViewBindings.findChildViewById(rootView, id);
      if (backgroundBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ShapeView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.svga_loading;
      SVGAImageView svgaLoading = ViewBindings.findChildViewById(rootView, id);
      if (svgaLoading == null) {
        break missingId;
      }

      id = R.id.thumb;
      ShapeView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new LayoutSimpleSeekBarBinding(rootView, backgroundBar, progressBar, svgaLoading, thumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutSimpleSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this fails early with a message naming
    // parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout to parent and returns parent, so its result is
    // ignored and parent is bound instead.
    inflater.inflate(R.layout.layout_simple_seek_bar, parent);
    return bind(parent);
  }
}
