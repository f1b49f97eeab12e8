/*
 * Binds the view pager image item layout: a RelativeLayout root holding a background ImageView and
 * a foreground ImageView. The inflate overloads create the root and pass it to bind. bind resolves
 * iv_bg1, then iv_img, and throws an exception naming the first id it cannot find. All three
 * references are final and fixed for the life of the binding.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class HomeVpImgItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from the iv_bg1 id; it must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView image;

  public HomeVpImgItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgImage,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeVpImgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeVpImgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so bind always searches the item root; attaching
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.home_vp_img_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeVpImgItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Order matters for the message: if iv_bg1 and iv_img are both missing, id is still iv_bg1
      // when the break happens.
      id = R.id.iv_bg1;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Reached only after both images were found; the root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new HomeVpImgItemBinding((RelativeLayout) rootView, bgImage, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
