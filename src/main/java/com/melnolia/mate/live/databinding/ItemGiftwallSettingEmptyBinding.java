package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeView;

/**
 * Binds item_giftwall_setting_empty, which has a single required child, stored as background.
 */
public final class ItemGiftwallSettingEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ShapeView background;

  public ItemGiftwallSettingEmptyBinding(@NonNull ConstraintLayout root,
      @NonNull ShapeView background) {
    this.root = root;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemGiftwallSettingEmptyBinding} without a parent.
   */
  @NonNull
  public static ItemGiftwallSettingEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemGiftwallSettingEmptyBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemGiftwallSettingEmptyBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemGiftwallSettingEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always returns the layout root. Attaching, if requested, happens next and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_giftwall_setting_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView}.
   *
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemGiftwallSettingEmptyBinding bind(@NonNull View rootView) {
    // Reports the id of the child view if it is missing.
    int id;
    missingId: {
      // The view with id bg is stored in the field background.
      id = R.id.bg;
      ShapeView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemGiftwallSettingEmptyBinding((ConstraintLayout) rootView, background);
    }
    // Only reached when bg is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
