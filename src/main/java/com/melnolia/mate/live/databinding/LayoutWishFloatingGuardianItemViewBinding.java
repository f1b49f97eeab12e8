// Stands in for the generated view binding of R.layout.layout_wish_floating_guardian_item_view.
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

/**
 * Holds typed references to the root FrameLayout, one image, and two text views. inflate always
 * goes through bind, so every instance has passed bind's lookups and its fields are non-null.
 */
public final class LayoutWishFloatingGuardianItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ImageView, so any ImageView subclass in the layout with this id can be bound here.
   */
  @NonNull
  public final ImageView rivWishGuardian;

  @NonNull
  public final TextView tvGuardianName;

  @NonNull
  public final TextView tvGuardianTag;

  /**
   * Private, so instances come only from bind after rivWishGuardian, tvGuardianName and
   * tvGuardianTag are all found.
   */
  private LayoutWishFloatingGuardianItemViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView rivWishGuardian, @NonNull TextView tvGuardianName, @NonNull TextView tvGuardianTag) {
    this.rootView = rootView;
    this.rivWishGuardian = rivWishGuardian;
    this.tvGuardianName = tvGuardianName;
    this.tvGuardianTag = tvGuardianTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishFloatingGuardianItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller decides where getRoot goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishFloatingGuardianItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in this call. parent only supplies layout params, and addView
    // attaches afterwards when asked. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_wish_floating_guardian_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishFloatingGuardianItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Searches for rivWishGuardian, tvGuardianName and tvGuardianTag in that order. If the first
    // two are found and the tag is missing, id is left at R.id.tvGuardianTag and the exception
    // names it.
    missingId: {
      id = R.id.rivWishGuardian;
      // The lookup searches the views below rootView, and a view of the wrong type surfaces as
      // ClassCastException at this assignment.
      ImageView rivWishGuardian = ViewBindings.findChildViewById(rootView, id);
      if (rivWishGuardian == null) {
        break missingId;
      }

      id = R.id.tvGuardianName;
      TextView tvGuardianName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuardianName == null) {
        break missingId;
      }

      id = R.id.tvGuardianTag;
      TextView tvGuardianTag = ViewBindings.findChildViewById(rootView, id);
      if (tvGuardianTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new LayoutWishFloatingGuardianItemViewBinding((FrameLayout) rootView, rivWishGuardian, tvGuardianName, tvGuardianTag);
    }
    // getResourceName maps the missing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
