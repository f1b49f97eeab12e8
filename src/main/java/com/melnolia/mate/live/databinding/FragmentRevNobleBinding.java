/*
 * Holds typed references to the six named children of the fragment_rev_noble layout under a
 * LinearLayout root: an unlock button and text, an image, a bottom frame, a refresh layout and a
 * RecyclerView. Callers inflate through either overload, and both end in bind. bind checks the
 * children in a fixed order and builds the holder only once every one is present; otherwise it
 * throws with the first missing id. The fields are final and set once in the constructor.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentRevNobleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnUnlockNoble;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final ImageView ivNoble;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rev;

  @NonNull
  public final TextView tvUnlockNoble;

  /**
   * Stores the views as given and performs no checks of its own, so the non-null guarantee for a
   * holder comes from bind.
   */
  public FragmentRevNobleBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnUnlockNoble, @NonNull FrameLayout flBottom,
      @NonNull ImageView ivNoble, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rev, @NonNull TextView tvUnlockNoble) {
    this.rootView = rootView;
    this.btnUnlockNoble = btnUnlockNoble;
    this.flBottom = flBottom;
    this.ivNoble = ivNoble;
    this.refreshLayout = refreshLayout;
    this.rev = rev;
    this.tvUnlockNoble = tvUnlockNoble;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRevNobleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets its layout params, but never lets the inflater
   * attach. Attaching is done here with addView, which needs parent to be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentRevNobleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rev_noble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRevNobleBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    // Lookup order decides which id is reported. If both btnUnlockNoble and tvUnlockNoble are
    // absent, the exception names btnUnlockNoble, since it is checked first and the break skips
    // the rest.
    missingId: {
      id = R.id.btnUnlockNoble;
      ShapeTextView btnUnlockNoble = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockNoble == null) {
        break missingId;
      }

      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.ivNoble;
      ImageView ivNoble = ViewBindings.findChildViewById(rootView, id);
      if (ivNoble == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      id = R.id.tvUnlockNoble;
      TextView tvUnlockNoble = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockNoble == null) {
        break missingId;
      }

      // The root is cast unchecked, after all six lookups have passed; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentRevNobleBinding((LinearLayout) rootView, btnUnlockNoble, flBottom, ivNoble,
          refreshLayout, rev, tvUnlockNoble);
    }
    // getResourceName renders the failed id as its full resource name, so the message points at
    // the view rather than at a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
