/*
 * inflate builds the view tree and passes it to bind, which finds the cover and audio ImageViews
 * by id and casts the root to FrameLayout. A missing child stops the lookup and throws with that
 * view's resource name, so both image fields of an instance are non-null.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;

/**
 * Holds the cover image and the speaking animation of R.layout.layout_voice_pk_bg, one side of a
 * voice PK.
 */
public final class LayoutVoicePkBgBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivLocalCover;

  @NonNull
  public final ImageView ivAudio;

  private LayoutVoicePkBgBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLocalCover,
      @NonNull ImageView ivAudio) {
    this.rootView = rootView;
    this.ivLocalCover = ivLocalCover;
    this.ivAudio = ivAudio;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoicePkBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoicePkBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation and is done below, so root is the FrameLayout itself and
    // not the parent.
    View root = inflater.inflate(R.layout.layout_voice_pk_bg, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent then throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoicePkBgBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id, which
    // the error text uses.
    missingId: {
      id = R.id.ivLocalCover;
      ImageView ivLocalCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalCover == null) {
        break missingId;
      }

      id = R.id.ivAudio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      // A root of another type than FrameLayout throws ClassCastException here.
      return new LayoutVoicePkBgBinding((FrameLayout) rootView, ivLocalCover, ivAudio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
