/*
 * Gives typed access to the layout_search_activity layout: a RelativeLayout root, an EditText, an
 * ImageView, a RecyclerView, a nested RelativeLayout, a SimpleStateView and a TextView, all in
 * final fields. The inflate overloads inflate the layout and pass its root to bind, which resolves
 * the six children in order and returns a complete binding or throws for the first one absent.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class LayoutSearchActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivInputClear;

  @NonNull
  public final RecyclerView rcvList;

  /**
   * A descendant found by R.id.rl_search_title, distinct from rootView although both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rlSearchTitle;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final TextView tvCancel;

  /**
   * Stores the references as given; non-null values are only ensured when the instance comes from
   * bind.
   */
  public LayoutSearchActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etInput, @NonNull ImageView ivInputClear, @NonNull RecyclerView rcvList,
      @NonNull RelativeLayout rlSearchTitle, @NonNull SimpleStateView stateView,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ivInputClear = ivInputClear;
    this.rcvList = rcvList;
    this.rlSearchTitle = rlSearchTitle;
    this.stateView = stateView;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so the returned root is the RelativeLayout itself, then adds it to parent
   * only if attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static LayoutSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Fields here map to snake_case ids, for example etInput to R.id.et_input; when et_input and
    // iv_input_clear exist but rcv_list does not, the block is left with id equal to
    // R.id.rcv_list.
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_input_clear;
      ImageView ivInputClear = ViewBindings.findChildViewById(rootView, id);
      if (ivInputClear == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.rl_search_title;
      RelativeLayout rlSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchTitle == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a RelativeLayout.
      return new LayoutSearchActivityBinding((RelativeLayout) rootView, etInput, ivInputClear,
          rcvList, rlSearchTitle, stateView, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
