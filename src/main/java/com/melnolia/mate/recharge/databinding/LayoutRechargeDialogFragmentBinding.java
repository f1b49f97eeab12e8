/*
 * Binds the recharge dialog layout, whose LinearLayout root contains eight required views: a
 * LoadingButton, a FrameLayout, an ImageView, a ProgressBar, a RecyclerView and three TextViews.
 * inflate builds R.layout.layout_recharge_dialog_fragment and forwards its root to bind. bind
 * resolves every child by ID in declaration order and returns a holder only if none is missing.
 * The holder keeps no state beyond these final references, so one instance matches one inflated
 * view tree and must be rebuilt each time the layout is inflated again.
 */
package com.melnolia.mate.recharge.databinding;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.recharge.R;
import com.melnolia.mate.res.widget.LoadingButton;

public final class LayoutRechargeDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView rcvContent;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvTitle;

  public LayoutRechargeDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnNext, @NonNull FrameLayout flClose, @NonNull ImageView ivCopy,
      @NonNull ProgressBar loadingProgress, @NonNull RecyclerView rcvContent,
      @NonNull TextView tvAgree, @NonNull TextView tvBalance, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flClose = flClose;
    this.ivCopy = ivCopy;
    this.loadingProgress = loadingProgress;
    this.rcvContent = rcvContent;
    this.tvAgree = tvAgree;
    this.tvBalance = tvBalance;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRechargeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRechargeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is required whenever attachToParent is true, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.layout_recharge_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRechargeDialogFragmentBinding bind(@NonNull View rootView) {
    // Lookups use the IDs as written in the layout, which mix naming styles (btnNext, fl_close,
    // loading_pb), and some field names differ from them; for example, loadingProgress comes from
    // loading_pb. Each failure breaks out at once, so only the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btnNext;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.loading_pb;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.rcv_content;
      RecyclerView rcvContent = ViewBindings.findChildViewById(rootView, id);
      if (rcvContent == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutRechargeDialogFragmentBinding((LinearLayout) rootView, btnNext, flClose,
          ivCopy, loadingProgress, rcvContent, tvAgree, tvBalance, tvTitle);
    }
    // Turns the numeric ID back into its full resource name of the form package:id/name, so a
    // missing tv_title is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
