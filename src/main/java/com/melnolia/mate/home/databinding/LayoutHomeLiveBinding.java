/*
 * Binds the views of the home live layout into typed final fields, so callers reach them without
 * repeated lookups. Both inflate overloads create the layout and hand its root to bind. bind looks
 * up seven required children by ID in a fixed order and builds the binding only when all of them
 * are found. A missing child stops the lookups and raises a NullPointerException that names its
 * resource, and the root must be a RelativeLayout because bind casts it.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.belvabex.fizz.player.video.PlayerView;

public final class LayoutHomeLiveBinding implements ViewBinding {
  /**
   * The top-level RelativeLayout of the inflated layout, which getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivCrop;

  @NonNull
  public final LinearLayout llLive;

  @NonNull
  public final ShapeLinearLayout llPk;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout rlNormal;

  @NonNull
  public final TextView tvDesc;

  public LayoutHomeLiveBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAudio,
      @NonNull ImageView ivCrop, @NonNull LinearLayout llLive, @NonNull ShapeLinearLayout llPk,
      @NonNull PlayerView playerView, @NonNull RelativeLayout rlNormal,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.ivAudio = ivAudio;
    this.ivCrop = ivCrop;
    this.llLive = llLive;
    this.llPk = llPk;
    this.playerView = playerView;
    this.rlNormal = rlNormal;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while the addView below does any attaching; parent must be non-null when attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.layout_home_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeLiveBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run in declaration order, so when several views are absent the error names the
    // first: with iv_crop and tv_desc both missing, id still holds iv_crop at the break.
    missingId: {
      id = R.id.iv_audio;
      // findChildViewById searches only below rootView, not rootView itself, and yields null when
      // rootView is not a ViewGroup.
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_crop;
      ImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.ll_live;
      LinearLayout llLive = ViewBindings.findChildViewById(rootView, id);
      if (llLive == null) {
        break missingId;
      }

      id = R.id.ll_pk;
      ShapeLinearLayout llPk = ViewBindings.findChildViewById(rootView, id);
      if (llPk == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rl_normal;
      RelativeLayout rlNormal = ViewBindings.findChildViewById(rootView, id);
      if (rlNormal == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new LayoutHomeLiveBinding((RelativeLayout) rootView, ivAudio, ivCrop, llLive, llPk,
          playerView, rlNormal, tvDesc);
    }
    // Runs only after a break; getResourceName turns the integer ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
