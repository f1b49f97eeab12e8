/*
 * Gives typed access to the layout_app_push_view layout, whose CardView root contains a
 * RoundImageView and two TextViews. Both inflate overloads inflate the layout and pass its root to
 * bind, which resolves the three children in order and, if any is missing, throws naming the first
 * one it cannot find.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutAppPushViewBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final RoundImageView rivImage;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  public LayoutAppPushViewBinding(@NonNull CardView rootView, @NonNull RoundImageView rivImage,
      @NonNull TextView tvBody, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rivImage = rivImage;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppPushViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppPushViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root the CardView itself; it joins
    // parent only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_app_push_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppPushViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.riv_image;
      RoundImageView rivImage = ViewBindings.findChildViewById(rootView, id);
      if (rivImage == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a CardView or a subclass, otherwise
      // ClassCastException is thrown.
      return new LayoutAppPushViewBinding((CardView) rootView, rivImage, tvBody, tvTitle);
    }
    // Runs only after a break; for example, with riv_image present and tv_body absent, id equals
    // R.id.tv_body here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
