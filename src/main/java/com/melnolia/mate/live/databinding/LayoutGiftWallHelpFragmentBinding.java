// Stands in for the generated view binding of R.layout.layout_gift_wall_help_fragment.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Holds typed references to the root LinearLayout and its one back image. Both inflate methods end
 * in bind, so every instance has passed bind's lookup.
 */
public final class LayoutGiftWallHelpFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Private, so instances exist only after bind has found ivBack, which keeps both fields
   * non-null.
   */
  private LayoutGiftWallHelpFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallHelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. Passing parent only supplies its layout params,
    // and addView attaches afterwards. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_gift_wall_help_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallHelpFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The block holds a single lookup, so the only id that can be reported is R.id.ivBack.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutGiftWallHelpFragmentBinding((LinearLayout) rootView, ivBack);
    }
    // Builds the message from the resource name of R.id.ivBack, since that is the only id that can
    // break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
