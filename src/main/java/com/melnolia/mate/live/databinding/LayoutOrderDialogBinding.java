/*
 * Binds the layout_order_dialog layout, a ConstraintLayout root holding one ImageView, one
 * LinearLayout and eight TextViews, to final fields. Either inflate overload produces the tree and
 * passes it to bind. bind finds the ten children by id one after another and builds the instance
 * only when all were found. Fields are public and final, so callers read views directly and cannot
 * reassign them.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutOrderDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final LinearLayout llOrder;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Eight TextView parameters follow one another, so argument position is the only thing matching
   * each view to its field; bind supplies them in field order.
   */
  public LayoutOrderDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGift,
      @NonNull LinearLayout llOrder, @NonNull TextView tvConfirm, @NonNull TextView tvGameName,
      @NonNull TextView tvGiftName, @NonNull TextView tvGiftNum, @NonNull TextView tvNotice,
      @NonNull TextView tvSend, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.llOrder = llOrder;
    this.tvConfirm = tvConfirm;
    this.tvGameName = tvGameName;
    this.tvGiftName = tvGiftName;
    this.tvGiftNum = tvGiftNum;
    this.tvNotice = tvNotice;
    this.tvSend = tvSend;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Overrides getRoot with the narrower ConstraintLayout type, so callers can use its methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static LayoutOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container creates layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_order_dialog, parent, false);
    if (attachToParent) {
      // Attaches only after inflating with attachToRoot false, so bind receives the layout root
      // rather than parent; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    // Every lookup below follows one pattern: set id, search, break on null. A new view must
    // follow it too, or the error would name the wrong id.
    missingId: {
      id = R.id.iv_gift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ll_order;
      LinearLayout llOrder = ViewBindings.findChildViewById(rootView, id);
      if (llOrder == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_game_name;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tv_gift_name;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tv_gift_num;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; a root that is not a ConstraintLayout
      // makes the cast throw ClassCastException.
      return new LayoutOrderDialogBinding((ConstraintLayout) rootView, ivGift, llOrder, tvConfirm,
          tvGameName, tvGiftName, tvGiftNum, tvNotice, tvSend, tvTime, tvTitle);
    }
    // If, say, tv_send is missing, the seven earlier lookups pass, id is R.id.tv_send, and the
    // message ends with :id/tv_send; tv_time and tv_title are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
