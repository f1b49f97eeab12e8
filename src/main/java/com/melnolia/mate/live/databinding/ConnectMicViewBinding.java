/*
 * Holds typed references to the views of the connect_mic_view layout: an avatar, a second image, a
 * mic icon, an SVGA animation view, a nickname label and a disconnect label, all under a
 * LinearLayout root. The inflate overloads create the layout and pass its root to bind. bind looks
 * up each child by id and builds the holder only when all six are found; otherwise it throws an
 * exception that names the missing id.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.opensource.svgaplayer.SVGAImageView;

public final class ConnectMicViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivCmAvatar;

  @NonNull
  public final ShapeImageView ivCmCoffee;

  @NonNull
  public final ImageView ivCmMic;

  @NonNull
  public final SVGAImageView svgaPublish;

  @NonNull
  public final TextView tvCmNickname;

  @NonNull
  public final ShapeTextView tvDisconnect;

  /**
   * Stores the given views without checking them; bind is the usual entry point because it
   * confirms that each view exists.
   */
  public ConnectMicViewBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivCmAvatar,
      @NonNull ShapeImageView ivCmCoffee, @NonNull ImageView ivCmMic,
      @NonNull SVGAImageView svgaPublish, @NonNull TextView tvCmNickname,
      @NonNull ShapeTextView tvDisconnect) {
    this.rootView = rootView;
    this.ivCmAvatar = ivCmAvatar;
    this.ivCmCoffee = ivCmCoffee;
    this.ivCmMic = ivCmMic;
    this.svgaPublish = svgaPublish;
    this.tvCmNickname = tvCmNickname;
    this.tvDisconnect = tvDisconnect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectMicViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectMicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are resolved against it, but attaching
    // happens in the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.connect_mic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectMicViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing.
    int id;
    // id keeps the last id tried, so breaking out leaves it pointing at the missing view. For
    // example, if ivCmMic is absent, the checks for ivCmAvatar and ivCmCoffee pass, id is
    // R.id.ivCmMic at the break, and the exception names that resource.
    missingId: {
      id = R.id.ivCmAvatar;
      CircleImageView ivCmAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCmAvatar == null) {
        break missingId;
      }

      id = R.id.ivCmCoffee;
      ShapeImageView ivCmCoffee = ViewBindings.findChildViewById(rootView, id);
      if (ivCmCoffee == null) {
        break missingId;
      }

      id = R.id.ivCmMic;
      ImageView ivCmMic = ViewBindings.findChildViewById(rootView, id);
      if (ivCmMic == null) {
        break missingId;
      }

      id = R.id.svgaPublish;
      SVGAImageView svgaPublish = ViewBindings.findChildViewById(rootView, id);
      if (svgaPublish == null) {
        break missingId;
      }

      id = R.id.tvCmNickname;
      TextView tvCmNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvCmNickname == null) {
        break missingId;
      }

      id = R.id.tvDisconnect;
      ShapeTextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnect == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ConnectMicViewBinding((LinearLayout) rootView, ivCmAvatar, ivCmCoffee, ivCmMic,
          svgaPublish, tvCmNickname, tvDisconnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
