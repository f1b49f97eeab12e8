/*
 * Binds the item_avatar_plus layout, a ConstraintLayout root holding one ShapeView with the
 * ivAvatar id. inflate builds the tree and hands it to bind, which either returns a binding
 * holding both views or throws when the child is absent.
 */
package com.melnolia.mate.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.feedback.R;
import com.hjq.shape.view.ShapeView;

public final class ItemAvatarPlusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeView ivAvatar;

  public ItemAvatarPlusBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeView ivAvatar) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarPlusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs the root's layout params; attaching happens through
    // addView, so bind still gets the inflated root.
    View root = inflater.inflate(R.layout.item_avatar_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarPlusBinding bind(@NonNull View rootView) {
    int id = R.id.ivAvatar;
    ShapeView ivAvatar = ViewBindings.findChildViewById(rootView, id);
    // With only one required view there is no labelled block. A missing ivAvatar throws straight
    // away, with its resource name in the message.
    if (ivAvatar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new ItemAvatarPlusBinding((ConstraintLayout) rootView, ivAvatar);
  }
}
