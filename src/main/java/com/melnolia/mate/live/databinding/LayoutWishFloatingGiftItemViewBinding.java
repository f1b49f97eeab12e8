// Stands in for the generated view binding of R.layout.layout_wish_floating_gift_item_view.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;

/**
 * Holds typed references to the root FrameLayout and seven child views: an image, a name, a
 * progress row with its bar and two count texts, and a done text. bind fills all of them or
 * throws, so callers can use any field without null checks.
 */
public final class LayoutWishFloatingGiftItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public child field is final and assigned once in the constructor. After binding, these
   * references never change, even if the view tree does.
   */
  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvHaveCount;

  @NonNull
  public final TextView tvNeedCount;

  @NonNull
  public final TextView tvDone;

  /**
   * Private, so bind is the only caller, and it calls this only after all seven lookups return
   * non-null.
   */
  private LayoutWishFloatingGiftItemViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGift, @NonNull TextView tvGiftName, @NonNull LinearLayout llProgress, @NonNull ProgressBar progressBar, @NonNull TextView tvHaveCount, @NonNull TextView tvNeedCount, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.tvGiftName = tvGiftName;
    this.llProgress = llProgress;
    this.progressBar = progressBar;
    this.tvHaveCount = tvHaveCount;
    this.tvNeedCount = tvNeedCount;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishFloatingGiftItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving placement to the caller, for example an
    // adapter that adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishFloatingGiftItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, passing parent only so the root's layout params are built from
    // it, then attaches with addView when asked. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_wish_floating_gift_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishFloatingGiftItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Looks up ivGift, tvGiftName, llProgress, progressBar, tvHaveCount, tvNeedCount and tvDone in
    // that order. For example, if only progressBar is absent, three views are found, id is left at
    // R.id.progressBar, and the last three are not searched.
    missingId: {
      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The generic lookup casts to ProgressBar, so a view with this id but another class throws
      // ClassCastException instead of breaking out.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvHaveCount;
      TextView tvHaveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHaveCount == null) {
        break missingId;
      }

      id = R.id.tvNeedCount;
      TextView tvNeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedCount == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even after every
      // child was found.
      return new LayoutWishFloatingGiftItemViewBinding((FrameLayout) rootView, ivGift, tvGiftName, llProgress, progressBar, tvHaveCount, tvNeedCount, tvDone);
    }
    // id is the first missing view's id, and getResourceName turns it into a resource name so the
    // message tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
