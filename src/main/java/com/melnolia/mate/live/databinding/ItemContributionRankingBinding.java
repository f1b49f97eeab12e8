package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.res.widget.CircleImageView;

/**
 * Views of item_contribution_ranking. A successful bind guarantees all five children plus the
 * ConstraintLayout root.
 */
public final class ItemContributionRankingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView sort;

  @NonNull
  public final UserSpecialEffectsView tags;

  @NonNull
  public final TextView value;

  public ItemContributionRankingBinding(@NonNull ConstraintLayout root,
      @NonNull CircleImageView avatar, @NonNull TextView nickname, @NonNull TextView sort,
      @NonNull UserSpecialEffectsView tags, @NonNull TextView value) {
    this.root = root;
    this.avatar = avatar;
    this.nickname = nickname;
    this.sort = sort;
    this.tags = tags;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemContributionRankingBinding} without a parent.
   */
  @NonNull
  public static ItemContributionRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no LayoutParams. The view that later
    // receives it must supply them.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemContributionRankingBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemContributionRankingBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemContributionRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below rather than passed to the inflater, so the returned view is
    // always the layout root.
    View root = inflater.inflate(R.layout.item_contribution_ranking, parent, false);
    if (attachToParent) {
      // parent is dereferenced, so it must not be null here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView}.
   *
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemContributionRankingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.tvTags;
      UserSpecialEffectsView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.tvVal;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // nickname, sort and value share the type TextView. Only position ties each one to its
      // field.
      return new ItemContributionRankingBinding((ConstraintLayout) rootView, avatar, nickname, sort,
          tags, value);
    }
    // id names the first lookup that returned null, because each break leaves id unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
