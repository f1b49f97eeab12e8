/*
 * Binds a slide-up view whose content is inflated straight into a caller's container. The
 * container becomes rootView, and bind finds the SVGA image view beneath it, throwing if it is
 * absent.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Objects;

public final class ViewSlideupBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final SVGAImageView guideSvga;

  public ViewSlideupBinding(@NonNull View rootView, @NonNull SVGAImageView guideSvga) {
    this.rootView = rootView;
    this.guideSvga = guideSvga;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSlideupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here, since the two-argument inflate attaches the views to it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_slideup, parent);
    // Binding on parent makes it the root that the lookup searches.
    return bind(parent);
  }

  @NonNull
  public static ViewSlideupBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.guide_svga;
      SVGAImageView guideSvga = ViewBindings.findChildViewById(rootView, id);
      if (guideSvga == null) {
        break missingId;
      }

      // No cast is made here, so any View type is accepted as the root.
      return new ViewSlideupBinding(rootView, guideSvga);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
