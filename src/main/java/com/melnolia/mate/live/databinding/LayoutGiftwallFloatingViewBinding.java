/*
 * Wraps the gift wall floating view layout: a ConstraintLayout root holding a title text and a
 * progress text. inflate builds the tree from R.layout.layout_giftwall_floating_view and forwards
 * the root to bind. bind resolves both text views by id before constructing the binding, and
 * throws a NullPointerException naming the first id it cannot find.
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

public final class LayoutGiftwallFloatingViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGFTitle;

  @NonNull
  public final TextView tvGWProgress;

  /**
   * Keeps the root and both texts as given; bind supplies them in this order.
   */
  public LayoutGiftwallFloatingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvGFTitle, @NonNull TextView tvGWProgress) {
    this.rootView = rootView;
    this.tvGFTitle = tvGFTitle;
    this.tvGWProgress = tvGWProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftwallFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftwallFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. Attaching happens on the next lines, and only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_giftwall_floating_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftwallFloatingViewBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // id tracks the current lookup, so a break reports the right view. If both texts are missing,
    // tvGFTitle is named because it is checked first.
    missingId: {
      id = R.id.tvGFTitle;
      TextView tvGFTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGFTitle == null) {
        break missingId;
      }

      id = R.id.tvGWProgress;
      TextView tvGWProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvGWProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutGiftwallFloatingViewBinding((ConstraintLayout) rootView, tvGFTitle,
          tvGWProgress);
    }
    // Reached only through a break; the numeric id becomes a resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
