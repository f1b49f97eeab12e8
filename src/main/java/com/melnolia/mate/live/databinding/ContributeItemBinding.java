/*
 * Holds typed references to the views of the contribute_item layout: a ConstraintLayout row with
 * an avatar, a CoolNumberView, a tag image, a shaped tag container, a name container and four text
 * views. inflate creates the layout and passes its root to bind. bind resolves the nine children
 * in a fixed order and builds the holder only when all are present; otherwise it throws with the
 * resource name of the first missing one.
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
import com.melnolia.mate.live.call.widget.CoolNumberView;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ContributeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civHeader;

  @NonNull
  public final CoolNumberView cool;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final TextView number;

  @NonNull
  public final ShapeLinearLayout shapeTag;

  @NonNull
  public final TextView tvContributeNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  /**
   * Takes views that were already found and, unlike bind, does not check them.
   */
  public ContributeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civHeader, @NonNull CoolNumberView cool, @NonNull ImageView ivTag,
      @NonNull LinearLayout llName, @NonNull TextView number, @NonNull ShapeLinearLayout shapeTag,
      @NonNull TextView tvContributeNum, @NonNull TextView tvName, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.civHeader = civHeader;
    this.cool = cool;
    this.ivTag = ivTag;
    this.llName = llName;
    this.number = number;
    this.shapeTag = shapeTag;
    this.tvContributeNum = tvContributeNum;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContributeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContributeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get layout params for that
    // container. The addView below then attaches it, which fails on a null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.contribute_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContributeItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing.
    int id;
    // Ids are checked from civ_header first to tv_number last. If both ll_name and number are
    // missing, the block breaks at ll_name and only that name is reported, because id holds the
    // last value assigned.
    missingId: {
      id = R.id.civ_header;
      CircleImageView civHeader = ViewBindings.findChildViewById(rootView, id);
      if (civHeader == null) {
        break missingId;
      }

      id = R.id.cool;
      CoolNumberView cool = ViewBindings.findChildViewById(rootView, id);
      if (cool == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      // R.id.number and R.id.tv_number are separate ids, bound to the separate fields number and
      // tvNumber.
      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.shapeTag;
      ShapeLinearLayout shapeTag = ViewBindings.findChildViewById(rootView, id);
      if (shapeTag == null) {
        break missingId;
      }

      id = R.id.tv_contribute_num;
      TextView tvContributeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvContributeNum == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ContributeItemBinding((ConstraintLayout) rootView, civHeader, cool, ivTag, llName,
          number, shapeTag, tvContributeNum, tvName, tvNumber);
    }
    // getResourceName turns the integer id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
