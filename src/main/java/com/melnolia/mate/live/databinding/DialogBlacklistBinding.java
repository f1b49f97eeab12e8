/*
 * Holds typed references to the dialog_blacklist layout: a close icon, a RecyclerView list, a
 * StateView and a title, inside a shaped ConstraintLayout root. The inflate overloads build the
 * view tree and defer to bind. bind resolves the four children in order and returns the holder
 * only when each exists; otherwise it throws with the name of the first missing id.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.StateView;
import com.hjq.shape.layout.ShapeConstraintLayout;

public final class DialogBlacklistBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView revBlack;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final TextView tvTitle;

  public DialogBlacklistBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView revBlack, @NonNull StateView stateView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.revBlack = revBlack;
    this.stateView = stateView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching is deferred, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_blacklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlacklistBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so the failure path knows which view was absent. For
    // example, a layout without stateView reports R.id.stateView, even though ivClose and revBlack
    // were found.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.revBlack;
      RecyclerView revBlack = ViewBindings.findChildViewById(rootView, id);
      if (revBlack == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ShapeConstraintLayout for this cast to succeed.
      return new DialogBlacklistBinding((ShapeConstraintLayout) rootView, ivClose, revBlack,
          stateView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
