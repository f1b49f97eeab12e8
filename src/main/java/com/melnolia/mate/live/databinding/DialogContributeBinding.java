/*
 * Wraps a view tree inflated from dialog_contribute and gives callers typed references to its
 * seven required child views and its LinearLayout root. Both inflate overloads lead into bind, and
 * bind can also be called on a view already inflated from the same layout. bind looks up every
 * child once. If any ID is absent it throws instead of returning a partly filled binding, so every
 * public field is non-null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class DialogContributeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LinearLayout llNormal;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView revPk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTop;

  public DialogContributeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivTitle, @NonNull LinearLayout llNormal, @NonNull LinearLayout llTitle,
      @NonNull RecyclerView revPk, @NonNull TextView tvTitle, @NonNull View viewTop) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.llNormal = llNormal;
    this.llTitle = llTitle;
    this.revPk = revPk;
    this.tvTitle = tvTitle;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContributeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, and bind
    // needs the root. Attaching is then done by hand, so parent must be non-null whenever
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_contribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContributeBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching. When a break leaves the block, id
    // therefore names the first view not found. If both ivClose and revPk were missing, the
    // message would name ivClose, since the lookups run in that order.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ll_normal;
      LinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.revPk;
      RecyclerView revPk = ViewBindings.findChildViewById(rootView, id);
      if (revPk == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout. A root of another type throws
      // ClassCastException here, and only after all seven lookups have succeeded.
      return new DialogContributeBinding((LinearLayout) rootView, ivClose, ivTitle, llNormal,
          llTitle, revPk, tvTitle, viewTop);
    }
    // getResourceName turns the numeric ID into its resource name, so the message shows the
    // layout's ID name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
