// Stands in for the generated view binding of R.layout.layout_wish_floating_timer_item_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Holds typed references to the root FrameLayout and its single timer text view. Both inflate
 * methods end in bind, so tvTimer is always a found, non-null view.
 */
public final class LayoutWishFloatingTimerItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTimer;

  /**
   * Private, so the only way to build an instance is through bind after tvTimer has been found.
   */
  private LayoutWishFloatingTimerItemViewBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTimer) {
    this.rootView = rootView;
    this.tvTimer = tvTimer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishFloatingTimerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishFloatingTimerItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, passing parent only for layout params, then attaches with
    // addView when asked. That call throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.layout_wish_floating_timer_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishFloatingTimerItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Contains one lookup, so R.id.tvTimer is the only id that can reach the exception below.
    missingId: {
      id = R.id.tvTimer;
      // The lookup skips rootView itself and searches its descendants. A non-TextView with this id
      // throws ClassCastException.
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new LayoutWishFloatingTimerItemViewBinding((FrameLayout) rootView, tvTimer);
    }
    // getResourceName turns the missing id into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
