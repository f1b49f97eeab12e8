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
 * Holds the views of item_bottom_contribution. Every field is non-null once bind returns, because
 * bind throws rather than leave a view out.
 */
public final class ItemBottomContributionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final UserSpecialEffectsView tags;

  @NonNull
  public final TextView value;

  public ItemBottomContributionBinding(@NonNull ConstraintLayout root,
      @NonNull CircleImageView avatar, @NonNull TextView nickname,
      @NonNull UserSpecialEffectsView tags, @NonNull TextView value) {
    this.root = root;
    this.avatar = avatar;
    this.nickname = nickname;
    this.tags = tags;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemBottomContributionBinding} without a parent.
   */
  @NonNull
  public static ItemBottomContributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemBottomContributionBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemBottomContributionBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemBottomContributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply LayoutParams for the root's
    // layout attributes. It also makes inflate return the new root rather than parent.
    View root = inflater.inflate(R.layout.item_bottom_contribution, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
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
  public static ItemBottomContributionBinding bind(@NonNull View rootView) {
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

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException. nickname and
      // value are both TextView, so the arguments must follow the constructor order.
      return new ItemBottomContributionBinding((ConstraintLayout) rootView, avatar, nickname, tags,
          value);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
