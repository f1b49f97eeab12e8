/*
 * Binds the local call layout: a RelativeLayout root holding a microphone FrameLayout and
 * ImageView, a RoundImageView header and a notice text. Callers inflate a fresh tree, optionally
 * adding it to a parent, or bind an existing one. Both routes end in bind, which checks the four
 * ids in order and either returns the holder or throws naming the first absent id.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutLocalCallBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flMicrophone;

  @NonNull
  public final ImageView ivMicrophone;

  @NonNull
  public final RoundImageView rivLocalHeader;

  @NonNull
  public final TextView tvLocalNotice;

  /**
   * Only stores references and does no lookup or check, so bind is the path that ensures each
   * field points at a view found in the tree.
   */
  public LayoutLocalCallBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMicrophone, @NonNull ImageView ivMicrophone,
      @NonNull RoundImageView rivLocalHeader, @NonNull TextView tvLocalNotice) {
    this.rootView = rootView;
    this.flMicrophone = flMicrophone;
    this.ivMicrophone = ivMicrophone;
    this.rivLocalHeader = rivLocalHeader;
    this.tvLocalNotice = tvLocalNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocalCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the tree is created detached, and the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_local_call, parent, false);
    // attachToParent true with a null parent fails with NullPointerException at addView, after
    // inflation has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_microphone;
      FrameLayout flMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (flMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      ImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.riv_local_header;
      RoundImageView rivLocalHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivLocalHeader == null) {
        break missingId;
      }

      id = R.id.tv_local_notice;
      TextView tvLocalNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalNotice == null) {
        break missingId;
      }

      return new LayoutLocalCallBinding((RelativeLayout) rootView, flMicrophone, ivMicrophone,
          rivLocalHeader, tvLocalNotice);
    }
    // Reached only through a break, so id holds the resource of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
