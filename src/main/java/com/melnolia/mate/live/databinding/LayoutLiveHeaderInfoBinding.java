/*
 * Holds typed references to the header layout's root and its twelve child views. The inflate
 * overloads build the view tree, attach it only when asked, and then call bind. bind resolves
 * every child id in a fixed order and creates the binding only after all of them are found. The
 * first id that is not found stops the lookups and becomes a NullPointerException naming that id.
 * The fields are final, so a binding keeps the same views for its whole life.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RadarView;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;

public final class LayoutLiveHeaderInfoBinding implements ViewBinding {
  /**
   * bind casts the inflated root to FrameLayout, so the layout's top-level view must be of that
   * class.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Barrier barrierHost;

  @NonNull
  public final ShapeFrameLayout flHostFollow;

  @NonNull
  public final ImageView ivFansAdd;

  @NonNull
  public final ImageView ivFansStatus;

  @NonNull
  public final ImageView ivFollowAdd;

  @NonNull
  public final RoundImageView ivHostAvatar;

  @NonNull
  public final ImageView ivHostHotFlag;

  /**
   * This field is found under the id radar_view, the only id in this layout that is spelled
   * differently from its field.
   */
  @NonNull
  public final RadarView radarView;

  @NonNull
  public final TextView tvFansGrade;

  @NonNull
  public final TextView tvHostHot;

  @NonNull
  public final TextView tvHostNickname;

  @NonNull
  public final TextView tvFollowCount;

  public LayoutLiveHeaderInfoBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierHost,
      @NonNull ShapeFrameLayout flHostFollow, @NonNull ImageView ivFansAdd,
      @NonNull ImageView ivFansStatus, @NonNull ImageView ivFollowAdd,
      @NonNull RoundImageView ivHostAvatar, @NonNull ImageView ivHostHotFlag,
      @NonNull RadarView radarView, @NonNull TextView tvFansGrade, @NonNull TextView tvHostHot,
      @NonNull TextView tvHostNickname, @NonNull TextView tvFollowCount) {
    this.rootView = rootView;
    this.barrierHost = barrierHost;
    this.flHostFollow = flHostFollow;
    this.ivFansAdd = ivFansAdd;
    this.ivFansStatus = ivFansStatus;
    this.ivFollowAdd = ivFollowAdd;
    this.ivHostAvatar = ivHostAvatar;
    this.ivHostHotFlag = ivHostHotFlag;
    this.radarView = radarView;
    this.tvFansGrade = tvFansGrade;
    this.tvHostHot = tvHostHot;
    this.tvHostNickname = tvHostNickname;
    this.tvFollowCount = tvFollowCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root's layout parameters are not applied and the caller
   * must add getRoot() to a container.
   */
  @NonNull
  public static LayoutLiveHeaderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveHeaderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that fit it, while
    // false keeps it from attaching the view. Attaching happens separately just below.
    View root = inflater.inflate(R.layout.layout_live_header_info, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    // The root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveHeaderInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barrierHost;
      // The lookup searches the root's descendants. A view that has this id but a different class
      // throws ClassCastException at the assignment instead of being reported as missing.
      Barrier barrierHost = ViewBindings.findChildViewById(rootView, id);
      if (barrierHost == null) {
        break missingId;
      }

      id = R.id.flHostFollow;
      ShapeFrameLayout flHostFollow = ViewBindings.findChildViewById(rootView, id);
      if (flHostFollow == null) {
        break missingId;
      }

      id = R.id.ivFansAdd;
      ImageView ivFansAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivFansAdd == null) {
        break missingId;
      }

      id = R.id.ivFansStatus;
      ImageView ivFansStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivFansStatus == null) {
        break missingId;
      }

      id = R.id.ivFollowAdd;
      ImageView ivFollowAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowAdd == null) {
        break missingId;
      }

      id = R.id.ivHostAvatar;
      RoundImageView ivHostAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHostAvatar == null) {
        break missingId;
      }

      id = R.id.ivHostHotFlag;
      ImageView ivHostHotFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivHostHotFlag == null) {
        break missingId;
      }

      id = R.id.radar_view;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.tvFansGrade;
      TextView tvFansGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvFansGrade == null) {
        break missingId;
      }

      id = R.id.tvHostHot;
      TextView tvHostHot = ViewBindings.findChildViewById(rootView, id);
      if (tvHostHot == null) {
        break missingId;
      }

      id = R.id.tvHostNickname;
      TextView tvHostNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvHostNickname == null) {
        break missingId;
      }

      id = R.id.tvFollowCount;
      TextView tvFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowCount == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a FrameLayout
      // therefore throws ClassCastException here and not the missing-view error.
      return new LayoutLiveHeaderInfoBinding((FrameLayout) rootView, barrierHost, flHostFollow,
          ivFansAdd, ivFansStatus, ivFollowAdd, ivHostAvatar, ivHostHotFlag, radarView, tvFansGrade,
          tvHostHot, tvHostNickname, tvFollowCount);
    }
    // Reached only through a break, with id holding the last id that was tried. For example, if
    // ivFansStatus is absent, ivFollowAdd and the later ids are never checked, and the message
    // ends with ivFansStatus's resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
