/*
 * Binds the dialog_network_check layout, whose root is a ShapeConstraintLayout. It exposes a title
 * bar, progress bar, back and close icons, a network icon and its container, a background image,
 * an action button, and copy, notice and title texts. Callers inflate it through either inflate
 * overload or pass an inflated root to bind. bind resolves all eleven children in one pass and
 * either returns a binding with every field set or throws naming the first missing ID.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

public final class DialogNetworkCheckBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ContentLoadingProgressBar cpProgressbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNetwork;

  @NonNull
  public final RelativeLayout rlNetwork;

  @NonNull
  public final ShapeImageView sivBg;

  @NonNull
  public final ShapeTextView tvAction;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor only stores references and checks nothing. When it is called directly rather
   * than through bind, the caller must ensure each view comes from this layout and that the root
   * is the layout's own root.
   */
  public DialogNetworkCheckBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull ContentLoadingProgressBar cpProgressbar,
      @NonNull ImageView ivBack, @NonNull ImageView ivClose, @NonNull ImageView ivNetwork,
      @NonNull RelativeLayout rlNetwork, @NonNull ShapeImageView sivBg,
      @NonNull ShapeTextView tvAction, @NonNull TextView tvCopy, @NonNull TextView tvNotice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.cpProgressbar = cpProgressbar;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivNetwork = ivNetwork;
    this.rlNetwork = rlNetwork;
    this.sivBg = sivBg;
    this.tvAction = tvAction;
    this.tvCopy = tvCopy;
    this.tvNotice = tvNotice;
    this.tvTitle = tvTitle;
  }

  /**
   * getRoot is declared to return ShapeConstraintLayout, so callers can use the shape layout's own
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout root rather than parent. If
    // attachToParent is true with a null parent, addView throws.
    View root = inflater.inflate(R.layout.dialog_network_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkCheckBinding bind(@NonNull View rootView) {
    int id;
    // The order of the steps below decides which ID is reported when several are missing. It runs
    // cl_title, cp_progressbar, iv_back, ivClose, iv_network, rl_network, siv_bg, tv_action,
    // tv_copy, tv_notice, then tvTitle. So if both iv_back and tv_copy were absent, iv_back is
    // named.
    missingId: {
      // Assigning id before each lookup is what lets the code after the labelled block report the
      // failing view with a single variable.
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.cp_progressbar;
      ContentLoadingProgressBar cpProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (cpProgressbar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // ivClose and tvTitle use IDs named in a different style from the others. Renaming either
      // one in the layout requires the same change to the R.id reference here.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_network;
      ImageView ivNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ivNetwork == null) {
        break missingId;
      }

      id = R.id.rl_network;
      RelativeLayout rlNetwork = ViewBindings.findChildViewById(rootView, id);
      if (rlNetwork == null) {
        break missingId;
      }

      id = R.id.siv_bg;
      ShapeImageView sivBg = ViewBindings.findChildViewById(rootView, id);
      if (sivBg == null) {
        break missingId;
      }

      // tv_action is declared as a ShapeTextView here. The view with this ID in the layout must be
      // that type, or the assignment from the generic lookup fails with ClassCastException.
      id = R.id.tv_action;
      ShapeTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ShapeConstraintLayout. This cast runs only after all eleven lookups
      // succeed, so a root of the wrong type surfaces as ClassCastException, not as a missing-view
      // error.
      return new DialogNetworkCheckBinding((ShapeConstraintLayout) rootView, clTitle,
          cpProgressbar, ivBack, ivClose, ivNetwork, rlNetwork, sivBg, tvAction, tvCopy, tvNotice,
          tvTitle);
    }
    // The numeric ID is turned into its resource name so the message identifies the view by its
    // layout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
