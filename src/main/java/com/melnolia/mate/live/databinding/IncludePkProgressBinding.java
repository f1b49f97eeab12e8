/*
 * Binds the include_pk_progress layout, a ConstraintLayout root holding a PkProgressView and a
 * time TextView, into final fields. inflate creates the tree and passes it to bind. bind needs
 * both children and throws, naming the first one it cannot find.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.view.PkProgressView;

public final class IncludePkProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PkProgressView pkProgressView;

  @NonNull
  public final TextView tvPkTime;

  public IncludePkProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull PkProgressView pkProgressView, @NonNull TextView tvPkTime) {
    this.rootView = rootView;
    this.pkProgressView = pkProgressView;
    this.tvPkTime = tvPkTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePkProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePkProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied here rather than passed to the inflater, so bind always receives
    // the inflated root itself, not the parent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_pk_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePkProgressBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Checked before tv_pktime, so when both are absent the message names pkprogressview.
      id = R.id.pkprogressview;
      PkProgressView pkProgressView = ViewBindings.findChildViewById(rootView, id);
      if (pkProgressView == null) {
        break missingId;
      }

      id = R.id.tv_pktime;
      TextView tvPkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPkTime == null) {
        break missingId;
      }

      // The root is cast unchecked once both lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new IncludePkProgressBinding((ConstraintLayout) rootView, pkProgressView, tvPkTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
