// Stands in for the generated view binding of R.layout.layout_wish_gift_item_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Holds typed references to the root LinearLayout, an icon image, and a quantity text. Every
 * instance comes from bind, so both child fields point at views found in the root's tree.
 */
public final class LayoutWishGiftItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Private, so instances exist only after bind has found both ivIcon and tvQuantity.
   */
  private LayoutWishGiftItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishGiftItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishGiftItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, using parent only to build the root's layout params, then
    // attaches with addView when asked. A null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.layout_wish_gift_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishGiftItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks ivIcon first and then tvQuantity. If the icon is missing, the block exits at once,
    // and tvQuantity is never looked up or reported.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      // A view with this id that is not a TextView throws ClassCastException here instead of
      // breaking out.
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutWishGiftItemViewBinding((LinearLayout) rootView, ivIcon, tvQuantity);
    }
    // id is the first missing view's id, and getResourceName turns it into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
