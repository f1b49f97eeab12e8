/*
 * Gives typed access to the layout_select_gift_fragment layout: a RelativeLayout root holding
 * fourteen children of mixed types. These include a RecyclerView, a ShapeEditText, three
 * ImageViews, several text views and three fields typed only as View. Both inflate overloads build
 * the tree and pass it to bind, which checks the fourteen ids one after another and builds the
 * holder only when all are present. The first id not found stops the lookup and is reported in a
 * NullPointerException, so a layout missing several ids names only one per call.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutSelectGiftFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeLinearLayout contentLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * Typed only as View, so any view class under hide_keyboard satisfies bind; callers get no
   * subtype methods without a cast.
   */
  @NonNull
  public final View hideKeyboard;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIncrease;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final View keyboardView;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final ShapeEditText setInputNumber;

  @NonNull
  public final ShapeTextView stvNumber;

  @NonNull
  public final View touchOutside;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvInputConfirm;

  /**
   * Assigns all fourteen children as passed, in the order bind supplies them; swapping two
   * arguments of the same type would still compile and silently misassign them.
   */
  public LayoutSelectGiftFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeLinearLayout contentLayout, @NonNull LinearLayout emptyLayout,
      @NonNull View hideKeyboard, @NonNull LinearLayout inputLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivIncrease, @NonNull ImageView ivMinus, @NonNull View keyboardView,
      @NonNull RecyclerView rcvList, @NonNull ShapeEditText setInputNumber,
      @NonNull ShapeTextView stvNumber, @NonNull View touchOutside, @NonNull TextView tvConfirm,
      @NonNull TextView tvInputConfirm) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.hideKeyboard = hideKeyboard;
    this.inputLayout = inputLayout;
    this.ivBack = ivBack;
    this.ivIncrease = ivIncrease;
    this.ivMinus = ivMinus;
    this.keyboardView = keyboardView;
    this.rcvList = rcvList;
    this.setInputNumber = setInputNumber;
    this.stvNumber = stvNumber;
    this.touchOutside = touchOutside;
    this.tvConfirm = tvConfirm;
    this.tvInputConfirm = tvInputConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectGiftFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectGiftFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout's own root, not the
    // parent that the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.layout_select_gift_fragment, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectGiftFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.content_layout;
      ShapeLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The local's declared type decides the lookup's result type: a plain View accepts any class
      // found under the id, while the typed locals around it cast the found view to their class.
      id = R.id.hide_keyboard;
      View hideKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboard == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_increase;
      ImageView ivIncrease = ViewBindings.findChildViewById(rootView, id);
      if (ivIncrease == null) {
        break missingId;
      }

      id = R.id.iv_minus;
      ImageView ivMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivMinus == null) {
        break missingId;
      }

      id = R.id.keyboard_view;
      View keyboardView = ViewBindings.findChildViewById(rootView, id);
      if (keyboardView == null) {
        break missingId;
      }

      // If the view carrying rcv_list is not a RecyclerView, the assignment throws
      // ClassCastException rather than taking the missing-id path.
      id = R.id.rcv_list;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.set_input_number;
      ShapeEditText setInputNumber = ViewBindings.findChildViewById(rootView, id);
      if (setInputNumber == null) {
        break missingId;
      }

      id = R.id.stv_number;
      ShapeTextView stvNumber = ViewBindings.findChildViewById(rootView, id);
      if (stvNumber == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_input_confirm;
      TextView tvInputConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvInputConfirm == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root must also be a RelativeLayout for
      // the cast.
      return new LayoutSelectGiftFragmentBinding((RelativeLayout) rootView, contentLayout,
          emptyLayout, hideKeyboard, inputLayout, ivBack, ivIncrease, ivMinus, keyboardView, rcvList,
          setInputNumber, stvNumber, touchOutside, tvConfirm, tvInputConfirm);
    }
    // For example, if empty_layout and tv_confirm are both missing, id still holds empty_layout
    // when the block is left, so that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
