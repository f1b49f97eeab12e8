/*
 * Binds the layout_noble_expiration_dialog_fragment layout to final fields: a FrameLayout root
 * containing a ShapeRelativeLayout, a FrameLayout, two ImageViews, a ShapeTextView and two
 * TextViews. inflate creates the tree and calls bind, which resolves all seven children by id in
 * declaration order and then calls the constructor with them. bind throws on the first id it
 * cannot find, so an instance it returns has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutNobleExpirationDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeRelativeLayout contentLayout;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNoble;

  @NonNull
  public final ShapeTextView stvLockNoble;

  @NonNull
  public final TextView tvNobleDesc;

  @NonNull
  public final TextView tvNobleTitle;

  /**
   * Two ImageView and two TextView parameters sit side by side, so swapped arguments of the same
   * type still compile; bind passes them in field order.
   */
  public LayoutNobleExpirationDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeRelativeLayout contentLayout, @NonNull FrameLayout flClose,
      @NonNull ImageView ivClose, @NonNull ImageView ivNoble, @NonNull ShapeTextView stvLockNoble,
      @NonNull TextView tvNobleDesc, @NonNull TextView tvNobleTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.flClose = flClose;
    this.ivClose = ivClose;
    this.ivNoble = ivNoble;
    this.stvLockNoble = stvLockNoble;
    this.tvNobleDesc = tvNobleDesc;
    this.tvNobleTitle = tvNobleTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNobleExpirationDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNobleExpirationDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root, so bind searches
    // the right tree; attaching happens separately in addView.
    View root = inflater.inflate(R.layout.layout_noble_expiration_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNobleExpirationDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    // The labelled block lets every failed lookup jump to one error path with break, keeping id
    // set to the failing resource.
    missingId: {
      id = R.id.content_layout;
      ShapeRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_noble;
      ImageView ivNoble = ViewBindings.findChildViewById(rootView, id);
      if (ivNoble == null) {
        break missingId;
      }

      id = R.id.stv_lock_noble;
      ShapeTextView stvLockNoble = ViewBindings.findChildViewById(rootView, id);
      if (stvLockNoble == null) {
        break missingId;
      }

      id = R.id.tv_noble_desc;
      TextView tvNobleDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNobleDesc == null) {
        break missingId;
      }

      id = R.id.tv_noble_title;
      TextView tvNobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNobleTitle == null) {
        break missingId;
      }

      // All seven lookups succeeded here; the cast still throws ClassCastException if the root
      // view is not a FrameLayout.
      return new LayoutNobleExpirationDialogFragmentBinding((FrameLayout) rootView, contentLayout,
          flClose, ivClose, ivNoble, stvLockNoble, tvNobleDesc, tvNobleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no throws clause and a missing view
    // surfaces at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
