/*
 * Gives typed access to the follow-list item layout: its root ConstraintLayout plus nine children
 * found by id. inflate builds the layout without attaching it, adds it to the parent only when
 * asked, then passes it to bind. bind looks up each child in a fixed order and throws
 * NullPointerException naming the first id it cannot find. The binding holds only final
 * references, so it never searches the view tree again after bind.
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
import com.melnolia.mate.ui.widget.RadarView;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.melnolia.mate.ui.widget.RoundRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

public final class ItemFollowListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final ImageView more;

  @NonNull
  public final LinearLayout userInfo;

  @NonNull
  public final RadarView radar;
  @NonNull
  public final RoundRelativeLayout live;
  @NonNull
  public final ShapeView shape;
  @NonNull
  public final ShapeTextView state;
  @NonNull
  public final ShapeTextView liveTag;

  @NonNull
  public final TextView username;

  /**
   * Stores the references exactly as given, with no null checks; bind is what guarantees each one
   * exists. Arguments are positional, and state and liveTag share a type, so swapping them still
   * compiles.
   */
  public ItemFollowListBinding(@NonNull ConstraintLayout root,
      @NonNull RoundImageView avatar,
      @NonNull ImageView more,
      @NonNull LinearLayout userInfo,
      @NonNull RadarView radar,
      @NonNull RoundRelativeLayout live,
      @NonNull ShapeView shape,
      @NonNull ShapeTextView state,
      @NonNull ShapeTextView liveTag,
      @NonNull TextView username) {
    this.root = root;
    this.avatar = avatar;
    this.more = more;
    this.userInfo = userInfo;
    this.radar = radar;
    this.live = live;
    this.shape = shape;
    this.state = state;
    this.liveTag = liveTag;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemFollowListBinding} without a parent.
   */
  @NonNull
  public static ItemFollowListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemFollowListBinding}.
   *
   * @param inflater       The LayoutInflater used to inflate the view to bind
   * @param parent         Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemFollowListBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemFollowListBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated item as the returned view, and parent still supplies layout
    // params. The explicit addView then does the attaching. attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_follow_list, parent, false);
    if (attachToParent) {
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
  public static ItemFollowListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break skips the return and falls through to the throw, with id still holding the lookup
    // that failed.
    missingId: {
      id = R.id.ivAvatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.radar_view;
      RadarView radar = ViewBindings.findChildViewById(rootView, id);
      if (radar == null) {
        break missingId;
      }

      // Local names differ from the fields: rlLive becomes live, spState becomes state, and stLive
      // becomes liveTag.
      id = R.id.rlLive;
      RoundRelativeLayout rlLive = ViewBindings.findChildViewById(rootView, id);
      if (rlLive == null) {
        break missingId;
      }

      id = R.id.shapView;
      ShapeView shape = ViewBindings.findChildViewById(rootView, id);
      if (shape == null) {
        break missingId;
      }

      id = R.id.sp_state;
      ShapeTextView spState = ViewBindings.findChildViewById(rootView, id);
      if (spState == null) {
        break missingId;
      }

      id = R.id.stLive;
      ShapeTextView stLive = ViewBindings.findChildViewById(rootView, id);
      if (stLive == null) {
        break missingId;
      }


      id = R.id.tv_username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // Argument order must match the constructor.
      return new ItemFollowListBinding((ConstraintLayout) rootView, avatar, more, userInfo,radar,rlLive,shape,spState,stLive,username);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
