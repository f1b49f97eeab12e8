/*
 * Binds three text views, for position, divider and duration, that the seek position layout adds
 * straight into a caller's ViewGroup. Unlike the other bindings, inflate here requires a parent,
 * inflates the layout's content into it and binds the parent itself. As a result, rootView is that
 * parent rather than a separate layout root.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class LayoutSeekPositionViewBinding implements ViewBinding {
  /**
   * When built by inflate, this is the caller's parent ViewGroup, so getRoot returns a view the
   * caller already holds.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView dividerText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView positionText;

  public LayoutSeekPositionViewBinding(@NonNull View rootView, @NonNull TextView dividerText,
      @NonNull TextView durationText, @NonNull TextView positionText) {
    this.rootView = rootView;
    this.dividerText = dividerText;
    this.durationText = durationText;
    this.positionText = positionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeekPositionViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.tv_divider;
      TextView dividerText = ViewBindings.findChildViewById(view, id);
      if (dividerText == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView durationText = ViewBindings.findChildViewById(view, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView positionText = ViewBindings.findChildViewById(view, id);
      if (positionText == null) {
        break missingId;
      }

      // No cast is made: any View can be the root, since only its children are looked up.
      return new LayoutSeekPositionViewBinding(view, dividerText, durationText, positionText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutSeekPositionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front because the layout is inflated into it and then searched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent when a root is given, so no addView
    // step follows.
    inflater.inflate(R.layout.layout_seek_position_view, parent);
    // bind searches the parent's children, so the bound views are the ones just added to parent.
    return bind(parent);
  }
}
