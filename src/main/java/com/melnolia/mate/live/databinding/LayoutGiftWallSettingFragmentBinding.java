/*
 * Wraps the gift wall setting layout so its views can be used as typed fields. Both inflate
 * overloads build the view tree from R.layout.layout_gift_wall_setting_fragment and then pass the
 * root to bind. bind looks up seven child views by id and stores them, with the ConstraintLayout
 * root, in final fields. Callers can also call bind directly on a root they inflated themselves.
 * Every path ends in bind, so a layout missing any of the seven ids fails the same way: a
 * NullPointerException that names the missing id.
 */
package com.melnolia.mate.live.databinding;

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

import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeTextView;

/**
 * bind creates an instance only after all seven lookups return a view, so a binding obtained from
 * inflate or bind has no null field.
 */
public final class LayoutGiftWallSettingFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space space;

  @NonNull
  public final ShapeTextView tvName;

  @NonNull
  public final TextView tvSave;

  /**
   * Stores the views as given, without checks; bind passes them in the same order as the
   * parameters, so both must change together.
   */
  public LayoutGiftWallSettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull FrameLayout flFragmentContainer,
      @NonNull ImageView ivClose, @NonNull RecyclerView recyclerView, @NonNull Space space,
      @NonNull ShapeTextView tvName, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.flFragmentContainer = flFragmentContainer;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.space = space;
    this.tvName = tvName;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, so the
    // layout's own width and height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always false lets the inflater create layout params from parent without
    // attaching. The explicit addView below does the attaching, so bind receives the same root
    // either way.
    View root = inflater.inflate(R.layout.layout_gift_wall_setting_fragment, parent, false);
    // A true attachToParent needs a non-null parent; a null one makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallSettingFragmentBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that was not found.
    // Lookups run in field order: if both iv_close and rv are absent, the error names iv_close.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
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

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tvName;
      ShapeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new LayoutGiftWallSettingFragmentBinding((ConstraintLayout) rootView, clContent,
          flFragmentContainer, ivClose, recyclerView, space, tvName, tvSave);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name so
    // the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
