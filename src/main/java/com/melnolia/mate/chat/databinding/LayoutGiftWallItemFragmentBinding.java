/*
 * Wraps the gift wall item fragment layout in typed view references. Either inflate overload
 * inflates R.layout.layout_gift_wall_item_fragment without attaching, optionally adds it to a
 * parent, and hands the root to bind. bind takes parentContainer from the root itself and looks up
 * the other views by id in a fixed order. The view with id topItem is wrapped in its own
 * LayoutGiftWallUserItemViewBinding rather than kept as a plain View. Any missing view stops the
 * lookups and throws, naming that id. The layout root must be a ConstraintLayout, because both
 * rootView and parentContainer are cast to it.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.live.databinding.LayoutGiftWallUserItemViewBinding;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class LayoutGiftWallItemFragmentBinding implements ViewBinding {
  /**
   * Same object as parentContainer: bind casts the one root view and passes it for both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that positions against other views and draws nothing,
   * but it is still required here.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * Never looked up by id; it is the layout root cast to ConstraintLayout, so a missing id can
   * never be reported for it.
   */
  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as a plain View, so callers get only View methods here, whatever class the layout
   * declares.
   */
  @NonNull
  public final View ivBackground;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivMainBg;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ShapeFrameLayout sfBtn;

  @NonNull
  public final ShapeFrameLayout sfBtnGift;

  @NonNull
  public final Space space;

  @NonNull
  public final ShapeRelativeLayout srDesc;

  /**
   * A nested binding, not a View: callers reach the included layout's children through it, and its
   * root is the view found under id topItem.
   */
  @NonNull
  public final LayoutGiftWallUserItemViewBinding topItem;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvBtnGift;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftPrice;

  @NonNull
  public final TextView tvNeed;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvProgress;

  /**
   * Assigns every argument directly without checks. rootView and parentContainer are expected to
   * be the same view when built through bind.
   */
  public LayoutGiftWallItemFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull ConstraintLayout clContent,
      @NonNull ConstraintLayout parentContainer, @NonNull FrameLayout flFragmentContainer,
      @NonNull ImageView ivBack, @NonNull View ivBackground, @NonNull ImageView ivGift,
      @NonNull RoundImageView ivHeader, @NonNull ImageView ivMainBg,
      @NonNull RelativeLayout rlBottom, @NonNull RecyclerView rv,
      @NonNull ShapeFrameLayout sfBtn, @NonNull ShapeFrameLayout sfBtnGift,
      @NonNull Space space, @NonNull ShapeRelativeLayout srDesc,
      @NonNull LayoutGiftWallUserItemViewBinding topItem, @NonNull TextView tvBtn,
      @NonNull TextView tvBtnGift, @NonNull TextView tvEmpty, @NonNull TextView tvGiftName,
      @NonNull TextView tvGiftPrice, @NonNull TextView tvNeed, @NonNull TextView tvNickname,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.clContent = clContent;
    this.parentContainer = parentContainer;
    this.flFragmentContainer = flFragmentContainer;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.ivGift = ivGift;
    this.ivHeader = ivHeader;
    this.ivMainBg = ivMainBg;
    this.rlBottom = rlBottom;
    this.rv = rv;
    this.sfBtn = sfBtn;
    this.sfBtnGift = sfBtnGift;
    this.space = space;
    this.srDesc = srDesc;
    this.topItem = topItem;
    this.tvBtn = tvBtn;
    this.tvBtnGift = tvBtnGift;
    this.tvEmpty = tvEmpty;
    this.tvGiftName = tvGiftName;
    this.tvGiftPrice = tvGiftPrice;
    this.tvNeed = tvNeed;
    this.tvNickname = tvNickname;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftWallItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and no attach, so the root's layout_* attributes are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftWallItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the layout root; with true the inflater would
    // return parent, and bind would look for children in the wrong place.
    View root = inflater.inflate(R.layout.layout_gift_wall_item_fragment, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftWallItemFragmentBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view so a missing one can be reported by name.
    int id;
    // A break from any check jumps past the return to the throw at the end. Reaching the return
    // means all twenty-three lookups succeeded.
    missingId: {
      id = R.id.bottomBarrier;
      // findChildViewById searches below rootView and returns null when the id is absent.
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      // This cast runs before every lookup below it. A root that is not a ConstraintLayout fails
      // with ClassCastException here, not with the missing-view message.
      ConstraintLayout parentContainer = (ConstraintLayout) rootView;

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      // Looked up as a plain View, so any view class declared under this id satisfies it.
      View ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivMainBg;
      ImageView ivMainBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBg == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sfBtn;
      ShapeFrameLayout sfBtn = ViewBindings.findChildViewById(rootView, id);
      if (sfBtn == null) {
        break missingId;
      }

      id = R.id.sfBtnGift;
      ShapeFrameLayout sfBtnGift = ViewBindings.findChildViewById(rootView, id);
      if (sfBtnGift == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.srDesc;
      ShapeRelativeLayout srDesc = ViewBindings.findChildViewById(rootView, id);
      if (srDesc == null) {
        break missingId;
      }

      id = R.id.topItem;
      // Only the presence of the included root is checked here. Binding its children is left to
      // the nested class's bind on the next line.
      View topItem = ViewBindings.findChildViewById(rootView, id);
      if (topItem == null) {
        break missingId;
      }
      // Runs before the remaining text views are checked. Whatever that bind does on a problem in
      // the included layout happens before lookups such as tvBtn.
      LayoutGiftWallUserItemViewBinding binding_topItem = LayoutGiftWallUserItemViewBinding.bind(topItem);

      id = R.id.tvBtn;
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tvBtnGift;
      TextView tvBtnGift = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnGift == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvGiftPrice;
      TextView tvGiftPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftPrice == null) {
        break missingId;
      }

      id = R.id.tvNeed;
      TextView tvNeed = ViewBindings.findChildViewById(rootView, id);
      if (tvNeed == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // rootView is cast again and passed as the first argument, while parentContainer carries the
      // same object from the earlier cast.
      return new LayoutGiftWallItemFragmentBinding((ConstraintLayout) rootView, bottomBarrier,
          clContent, parentContainer, flFragmentContainer, ivBack, ivBackground, ivGift, ivHeader,
          ivMainBg, rlBottom, rv, sfBtn, sfBtnGift, space, srDesc, binding_topItem, tvBtn,
          tvBtnGift, tvEmpty, tvGiftName, tvGiftPrice, tvNeed, tvNickname, tvProgress);
    }
    // id names the first failed lookup in the order above. For example, if sfBtn is missing, the
    // message names sfBtn even when tvProgress is also absent, because the tvProgress lookup never
    // ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
