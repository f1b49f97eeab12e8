/*
 * Binds the view tree of layout_free_live_dialog_fragment: a RoundRelativeLayout root with nine
 * required children, namely a close frame and icon, a cover image, an unlock row and five text
 * views. Either inflate overload inflates the layout and hands the root to bind. bind resolves the
 * children by id in a fixed order and stops at the first absent one. The result exposes each child
 * as a final field, and getRoot returns the same root that was bound.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.melnolia.mate.ui.widget.RoundRelativeLayout;

public final class LayoutFreeLiveDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final RoundRelativeLayout rootView;

  @NonNull
  public final TextView additionalGiveTV;

  @NonNull
  public final ImageView closeIV;

  @NonNull
  public final FrameLayout closeLayout;

  @NonNull
  public final TextView freeLiveTV;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llUnlock;

  @NonNull
  public final TextView timeLimitTV;

  @NonNull
  public final TextView tvUnlockLinePrice;

  @NonNull
  public final TextView tvUnlockPrice;

  /**
   * The parameter order (close frame, close icon, cover, unlock row, then the text views) differs
   * from the field order and matches the argument list that bind passes. Reordering either side
   * would silently swap views of the same type, such as the two ImageViews or the five TextViews.
   */
  public LayoutFreeLiveDialogFragmentBinding(@NonNull RoundRelativeLayout rootView,
      @NonNull FrameLayout closeLayout, @NonNull ImageView closeIV,
      @NonNull ImageView ivCover, @NonNull LinearLayout llUnlock,
      @NonNull TextView additionalGiveTV, @NonNull TextView freeLiveTV,
      @NonNull TextView timeLimitTV, @NonNull TextView tvUnlockLinePrice,
      @NonNull TextView tvUnlockPrice) {
    this.rootView = rootView;
    this.additionalGiveTV = additionalGiveTV;
    this.closeIV = closeIV;
    this.closeLayout = closeLayout;
    this.freeLiveTV = freeLiveTV;
    this.ivCover = ivCover;
    this.llUnlock = llUnlock;
    this.timeLimitTV = timeLimitTV;
    this.tvUnlockLinePrice = tvUnlockLinePrice;
    this.tvUnlockPrice = tvUnlockPrice;
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFreeLiveDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFreeLiveDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root, which bind casts;
    // the parent only supplies layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_free_live_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFreeLiveDialogFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each lookup overwrites id before searching, so when a break leaves the block, id still holds
    // the view that failed. For example, if iv_cover is absent, the checks for fl_close and
    // iv_close pass, id is R.id.iv_cover, and the message names that resource.
    missingId: {
      id = R.id.fl_close;
      FrameLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIV = ViewBindings.findChildViewById(rootView, id);
      if (closeIV == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_unlock;
      LinearLayout llUnlock = ViewBindings.findChildViewById(rootView, id);
      if (llUnlock == null) {
        break missingId;
      }

      id = R.id.tv_additional_give;
      TextView additionalGiveTV = ViewBindings.findChildViewById(rootView, id);
      if (additionalGiveTV == null) {
        break missingId;
      }

      id = R.id.tv_free_live;
      TextView freeLiveTV = ViewBindings.findChildViewById(rootView, id);
      if (freeLiveTV == null) {
        break missingId;
      }

      id = R.id.tv_time_limit;
      TextView timeLimitTV = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitTV == null) {
        break missingId;
      }

      id = R.id.tv_unlock_line_price;
      TextView tvUnlockLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockLinePrice == null) {
        break missingId;
      }

      id = R.id.tv_unlock_price;
      TextView tvUnlockPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // RoundRelativeLayout, even when every child was found.
      return new LayoutFreeLiveDialogFragmentBinding((RoundRelativeLayout) rootView, closeLayout,
          closeIV, ivCover, llUnlock, additionalGiveTV, freeLiveTV, timeLimitTV, tvUnlockLinePrice,
          tvUnlockPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
