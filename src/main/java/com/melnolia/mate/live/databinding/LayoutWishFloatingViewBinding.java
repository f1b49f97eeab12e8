// Stands in for the generated view binding of R.layout.layout_wish_floating_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.melnolia.mate.live.R;

/**
 * Holds typed references to the root FrameLayout and its ViewPager2. Instances are made only by
 * bind, which fails unless the pager is present.
 */
public final class LayoutWishFloatingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so callers must use inflate or bind, which both find viewPager before constructing.
   */
  private LayoutWishFloatingViewBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in this call. parent only supplies layout params, and addView
    // attaches afterwards when asked. If parent is null while attachToParent is true, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_wish_floating_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishFloatingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The block holds one lookup, so only R.id.viewPager can be reported as missing.
    missingId: {
      id = R.id.viewPager;
      // The generic lookup casts to ViewPager2. A view with this id but another class throws
      // ClassCastException rather than breaking out.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new LayoutWishFloatingViewBinding((FrameLayout) rootView, viewPager);
    }
    // getResourceName gives a readable name for the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
