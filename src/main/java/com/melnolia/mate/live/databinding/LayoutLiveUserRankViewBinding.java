/*
 * Binds a view group whose contents come from the live user rank layout: three numbered sets of
 * FrameLayout, RoundImageView, ShapeView and ShapeTextView, plus a total-user ShapeTextView.
 * Unlike the other bindings here, inflate attaches the layout's views straight into the caller's
 * parent and then binds against that parent. The holder's root is therefore the caller's own view
 * rather than a newly created one. bind needs no particular root class and accepts any view whose
 * descendants carry the thirteen ids.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

import java.util.Objects;

public final class LayoutLiveUserRankViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever the caller passed to bind or inflate; bind makes no
   * cast on it.
   */
  @NonNull
  public final android.view.View rootView;

  @NonNull
  public final FrameLayout flUserRank1;

  @NonNull
  public final FrameLayout flUserRank2;

  @NonNull
  public final FrameLayout flUserRank3;

  @NonNull
  public final RoundImageView rivUserRank1;

  @NonNull
  public final RoundImageView rivUserRank2;

  @NonNull
  public final RoundImageView rivUserRank3;

  @NonNull
  public final ShapeView shape1;

  @NonNull
  public final ShapeView shape2;

  @NonNull
  public final ShapeView shape3;

  @NonNull
  public final ShapeTextView tvTotalUser;

  @NonNull
  public final ShapeTextView tvUserRank1;

  @NonNull
  public final ShapeTextView tvUserRank2;

  @NonNull
  public final ShapeTextView tvUserRank3;

  /**
   * Thirteen views follow the root positionally, grouped by type and numbered 1 to 3 within each
   * group; same-typed neighbours can be swapped without a compile error.
   */
  public LayoutLiveUserRankViewBinding(@NonNull android.view.View rootView,
      @NonNull FrameLayout flUserRank1, @NonNull FrameLayout flUserRank2,
      @NonNull FrameLayout flUserRank3, @NonNull RoundImageView rivUserRank1,
      @NonNull RoundImageView rivUserRank2, @NonNull RoundImageView rivUserRank3,
      @NonNull ShapeView shape1, @NonNull ShapeView shape2, @NonNull ShapeView shape3,
      @NonNull ShapeTextView tvTotalUser, @NonNull ShapeTextView tvUserRank1,
      @NonNull ShapeTextView tvUserRank2, @NonNull ShapeTextView tvUserRank3) {
    this.rootView = rootView;
    this.flUserRank1 = flUserRank1;
    this.flUserRank2 = flUserRank2;
    this.flUserRank3 = flUserRank3;
    this.rivUserRank1 = rivUserRank1;
    this.rivUserRank2 = rivUserRank2;
    this.rivUserRank3 = rivUserRank3;
    this.shape1 = shape1;
    this.shape2 = shape2;
    this.shape3 = shape3;
    this.tvTotalUser = tvTotalUser;
    this.tvUserRank1 = tvUserRank1;
    this.tvUserRank2 = tvUserRank2;
    this.tvUserRank3 = tvUserRank3;
  }

  /**
   * Returns the parent given to inflate, so detaching this root from its container also detaches
   * every other child that parent holds.
   */
  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveUserRankViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because the layout is attached into it; requireNonNull fails before
    // inflation with the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the result to parent, so the layout's
    // views join any children parent already has; calling this twice adds a second copy, and bind
    // then resolves each id to whichever copy its search reaches first.
    inflater.inflate(R.layout.layout_live_user_rank_view, parent);
    // Binds parent itself, since the inflated views now live among its children and no separate
    // root exists.
    return bind(parent);
  }

  @NonNull
  public static LayoutLiveUserRankViewBinding bind(@NonNull android.view.View rootView) {
    int id;
    // Same early-exit pattern: id is updated before each lookup, so the throw below reports the
    // first missing id in the order fl, riv, shape, tv.
    missingId: {
      id = R.id.fl_user_rank1;
      FrameLayout flUserRank1 = ViewBindings.findChildViewById(rootView, id);
      if (flUserRank1 == null) {
        break missingId;
      }

      id = R.id.fl_user_rank2;
      FrameLayout flUserRank2 = ViewBindings.findChildViewById(rootView, id);
      if (flUserRank2 == null) {
        break missingId;
      }

      id = R.id.fl_user_rank3;
      FrameLayout flUserRank3 = ViewBindings.findChildViewById(rootView, id);
      if (flUserRank3 == null) {
        break missingId;
      }

      id = R.id.riv_user_rank1;
      RoundImageView rivUserRank1 = ViewBindings.findChildViewById(rootView, id);
      if (rivUserRank1 == null) {
        break missingId;
      }

      id = R.id.riv_user_rank2;
      RoundImageView rivUserRank2 = ViewBindings.findChildViewById(rootView, id);
      if (rivUserRank2 == null) {
        break missingId;
      }

      id = R.id.riv_user_rank3;
      RoundImageView rivUserRank3 = ViewBindings.findChildViewById(rootView, id);
      if (rivUserRank3 == null) {
        break missingId;
      }

      id = R.id.shape1;
      ShapeView shape1 = ViewBindings.findChildViewById(rootView, id);
      if (shape1 == null) {
        break missingId;
      }

      id = R.id.shape2;
      ShapeView shape2 = ViewBindings.findChildViewById(rootView, id);
      if (shape2 == null) {
        break missingId;
      }

      id = R.id.shape3;
      ShapeView shape3 = ViewBindings.findChildViewById(rootView, id);
      if (shape3 == null) {
        break missingId;
      }

      id = R.id.tv_total_user;
      ShapeTextView tvTotalUser = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUser == null) {
        break missingId;
      }

      id = R.id.tv_user_rank1;
      ShapeTextView tvUserRank1 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRank1 == null) {
        break missingId;
      }

      id = R.id.tv_user_rank2;
      ShapeTextView tvUserRank2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRank2 == null) {
        break missingId;
      }

      id = R.id.tv_user_rank3;
      ShapeTextView tvUserRank3 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRank3 == null) {
        break missingId;
      }

      return new LayoutLiveUserRankViewBinding(rootView, flUserRank1, flUserRank2, flUserRank3,
          rivUserRank1, rivUserRank2, rivUserRank3, shape1, shape2, shape3, tvTotalUser,
          tvUserRank1, tvUserRank2, tvUserRank3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
