/*
 * Holds typed references to the views of the gift wall fragment layout, so callers do not repeat
 * id lookups. Either inflate overload inflates R.layout.layout_gift_wall_fragment and passes the
 * new root to bind. A caller can also pass a root it inflated itself straight to bind. bind looks
 * up each required child by id in a fixed order. It then builds the binding from all nine found
 * views, or throws naming the first missing one. The layout root must be a ConstraintLayout,
 * because the binding stores and returns it with that type.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.hjq.shape.view.ShapeTextView;

/**
 * Instances never change after construction: every field is final and set once by the constructor.
 */
public final class LayoutGiftWallFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to the view whose id is clContent, not to an id spelled like this field.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGwHelp;

  @NonNull
  public final ImageView ivGwSetting;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final ShapeTextView tvName;

  /**
   * Stores the views exactly as given and checks nothing; bind is the path that ensures each one
   * was actually found in the layout.
   */
  public LayoutGiftWallFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout flFragmentContainer,
      @NonNull ImageView ivClose, @NonNull ImageView ivGwHelp, @NonNull ImageView ivGwSetting,
      @NonNull RecyclerView rv, @NonNull Space space, @NonNull TextView tvDesc,
      @NonNull ShapeTextView tvName) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.flFragmentContainer = flFragmentContainer;
    this.ivClose = ivClose;
    this.ivGwHelp = ivGwHelp;
    this.ivGwSetting = ivGwSetting;
    this.rv = rv;
    this.space = space;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout root's layout_* attributes have no parent to build
    // LayoutParams from, and nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is the layout root itself.
    // With true it would return parent, and bind would then search the wrong tree. parent is still
    // passed so the root gets LayoutParams that suit it.
    View root = inflater.inflate(R.layout.layout_gift_wall_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallFragmentBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below. Only when every check passes
    // does control reach the return, so the throw runs only for a missing view.
    missingId: {
      id = R.id.clContent;
      // findChildViewById searches the descendants of rootView and yields null when no view has
      // this id.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivGWHelp;
      ImageView ivGwHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivGwHelp == null) {
        break missingId;
      }

      id = R.id.ivGWSetting;
      ImageView ivGwSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivGwSetting == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      ShapeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new LayoutGiftWallFragmentBinding((ConstraintLayout) rootView, contentLayout,
          flFragmentContainer, ivClose, ivGwHelp, ivGwSetting, rv, space, tvDesc, tvName);
    }
    // Lookups after the failing one never ran. If both iv_close and tvName are absent, the message
    // names only the resource for iv_close, for example something ending in id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
