/*
 * Binds the fragment_rev layout, whose root is a SmartRefreshLayout wrapping a RecyclerView.
 * Callers get both through typed fields. inflate builds the tree and calls bind, which finds the
 * RecyclerView and throws if it is missing.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentRevBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rev;

  public FragmentRevBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rev) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rev = rev;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRevBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root for bind. parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_rev, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRevBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // refreshLayout is the root itself, cast rather than looked up, so it can never be reported
      // missing. A root of another type throws ClassCastException here, before rev is searched
      // for.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      // rootView and refreshLayout end up referring to the same object.
      return new FragmentRevBinding((SmartRefreshLayout) rootView, refreshLayout, rev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
