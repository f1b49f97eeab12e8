/*
 * Wraps the image item layout, a RoundFrameLayout root holding one RoundImageView, so callers get
 * the image view without searching for it. The inflate overloads create the view and hand it to
 * bind. bind looks up the single child id and throws an exception naming it when it is absent.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundFrameLayout;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class HomeImgItemBinding implements ViewBinding {
  @NonNull
  public final RoundFrameLayout rootView;

  @NonNull
  public final RoundImageView imgView;

  public HomeImgItemBinding(@NonNull RoundFrameLayout rootView, @NonNull RoundImageView imgView) {
    this.rootView = rootView;
    this.imgView = imgView;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeImgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeImgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so bind receives the item root and not parent; parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.home_img_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeImgItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This is the only required child; if it is missing, the message names iv_img.
      id = R.id.iv_img;
      RoundImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      // The root must be a RoundFrameLayout, or this cast throws ClassCastException even after the
      // child check has passed.
      return new HomeImgItemBinding((RoundFrameLayout) rootView, imgView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
