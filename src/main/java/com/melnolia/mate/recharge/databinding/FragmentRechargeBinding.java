/*
 * Binds the recharge fragment layout: a LinearLayoutCompat root holding a LoadingButton, an
 * ImageView, a RecyclerView and two TextViews. inflate creates the view tree from
 * R.layout.fragment_recharge and passes its root to bind. bind resolves the five children in a
 * fixed order and stops at the first one that is absent. Code holding this object reads the views
 * through its fields instead of making repeated findViewById calls.
 */
package com.melnolia.mate.recharge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.recharge.R;
import com.melnolia.mate.res.widget.LoadingButton;

public final class FragmentRechargeBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvDiamond;

  public FragmentRechargeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LoadingButton btnNext, @NonNull ImageView ivCopy,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvAgree,
      @NonNull TextView tvDiamond) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivCopy = ivCopy;
    this.recyclerView = recyclerView;
    this.tvAgree = tvAgree;
    this.tvDiamond = tvDiamond;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies suitable layout params here. The root is added separately, so
    // bind receives the inflated view and not the parent.
    View root = inflater.inflate(R.layout.fragment_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRechargeBinding bind(@NonNull View rootView) {
    // id always holds the ID of the last lookup tried, so after a break it names the view that was
    // absent. For example, if btnNext and ivCopy resolve but R.id.rev does not, the exception
    // reports the resource name of R.id.rev.
    int id;
    missingId: {
      id = R.id.btnNext;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      // The RecyclerView field is named recyclerView, but its layout ID is rev.
      id = R.id.rev;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvDiamond;
      TextView tvDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamond == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root type fails
      // here with a ClassCastException.
      return new FragmentRechargeBinding((LinearLayoutCompat) rootView, btnNext, ivCopy,
          recyclerView, tvAgree, tvDiamond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
