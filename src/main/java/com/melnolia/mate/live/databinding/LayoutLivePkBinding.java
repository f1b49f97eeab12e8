/*
 * Binds the PK layout, whose ConstraintLayout root holds twenty-one children found by id,
 * including image and text views, FrameLayouts, two RecyclerViews, a countdown view, a progress
 * view, relative layouts and two plain Views. bind resolves these ids one after another and builds
 * the binding only after all of them succeed. The root itself fills both rootView and
 * rootContainer. inflate creates the tree, attaches it only on request, and delegates to bind. The
 * first id that is not found is reported by its resource name in a NullPointerException.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.view.PkCountDownView;
import com.melnolia.mate.live.view.PkProgressView;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class LayoutLivePkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeRelativeLayout flChatNum;

  @NonNull
  public final ImageView ivAudio;

  /**
   * chatNum is found under iv_chat_num and must be a TextView. A view of another class under that
   * id throws ClassCastException during bind.
   */
  @NonNull
  public final TextView chatNum;

  @NonNull
  public final ImageView ivFail;

  @NonNull
  public final ImageView ivPk;

  @NonNull
  public final ImageView ivVictory;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final ImageView ivVoice2;

  @NonNull
  public final FrameLayout localRemoteContainer;

  @NonNull
  public final FrameLayout localRemoteContainer2;

  @NonNull
  public final PkCountDownView pkCountDownView;

  @NonNull
  public final PkProgressView pkProgressView;

  @NonNull
  public final RecyclerView recyclerLeft;

  @NonNull
  public final RecyclerView recyclerRight;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rl1;

  @NonNull
  public final RelativeLayout rl2;

  /**
   * rootContainer is not looked up by id. When the binding is built by bind, it is the root
   * itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final FrameLayout shapeVoice;

  @NonNull
  public final TextView tvPktime;

  /**
   * vFail and vVictory are typed as plain View, so any view class placed under v_fail and
   * v_victory is accepted.
   */
  @NonNull
  public final View vFail;

  @NonNull
  public final View vVictory;

  /**
   * Takes twenty-three views in field order and checks none of them. bind passes the root both as
   * the first argument and as rootContainer.
   */
  public LayoutLivePkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeRelativeLayout flChatNum, @NonNull ImageView ivAudio, @NonNull TextView chatNum,
      @NonNull ImageView ivFail, @NonNull ImageView ivPk, @NonNull ImageView ivVictory,
      @NonNull ImageView ivVoice, @NonNull ImageView ivVoice2,
      @NonNull FrameLayout localRemoteContainer, @NonNull FrameLayout localRemoteContainer2,
      @NonNull PkCountDownView pkCountDownView, @NonNull PkProgressView pkProgressView,
      @NonNull RecyclerView recyclerLeft, @NonNull RecyclerView recyclerRight,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout rl1,
      @NonNull RelativeLayout rl2, @NonNull ConstraintLayout rootContainer,
      @NonNull FrameLayout shapeVoice, @NonNull TextView tvPktime, @NonNull View vFail,
      @NonNull View vVictory) {
    this.rootView = rootView;
    this.flChatNum = flChatNum;
    this.ivAudio = ivAudio;
    this.chatNum = chatNum;
    this.ivFail = ivFail;
    this.ivPk = ivPk;
    this.ivVictory = ivVictory;
    this.ivVoice = ivVoice;
    this.ivVoice2 = ivVoice2;
    this.localRemoteContainer = localRemoteContainer;
    this.localRemoteContainer2 = localRemoteContainer2;
    this.pkCountDownView = pkCountDownView;
    this.pkProgressView = pkProgressView;
    this.recyclerLeft = recyclerLeft;
    this.recyclerRight = recyclerRight;
    this.relativeLayout = relativeLayout;
    this.rl1 = rl1;
    this.rl2 = rl2;
    this.rootContainer = rootContainer;
    this.shapeVoice = shapeVoice;
    this.tvPktime = tvPktime;
    this.vFail = vFail;
    this.vVictory = vVictory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLivePkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLivePkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. Attaching is left to the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLivePkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in the order written below. If fl_chat_num and iv_audio are both absent,
      // only fl_chat_num is reported.
      id = R.id.fl_chat_num;
      ShapeRelativeLayout flChatNum = ViewBindings.findChildViewById(rootView, id);
      if (flChatNum == null) {
        break missingId;
      }

      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_chat_num;
      TextView chatNum = ViewBindings.findChildViewById(rootView, id);
      if (chatNum == null) {
        break missingId;
      }

      id = R.id.iv_fail;
      ImageView ivFail = ViewBindings.findChildViewById(rootView, id);
      if (ivFail == null) {
        break missingId;
      }

      id = R.id.iv_pk;
      ImageView ivPk = ViewBindings.findChildViewById(rootView, id);
      if (ivPk == null) {
        break missingId;
      }

      id = R.id.iv_victory;
      ImageView ivVictory = ViewBindings.findChildViewById(rootView, id);
      if (ivVictory == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.iv_voice2;
      ImageView ivVoice2 = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice2 == null) {
        break missingId;
      }

      id = R.id.local_remote_container;
      FrameLayout localRemoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (localRemoteContainer == null) {
        break missingId;
      }

      id = R.id.local_remote_container2;
      FrameLayout localRemoteContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (localRemoteContainer2 == null) {
        break missingId;
      }

      id = R.id.pk_count_down_view;
      PkCountDownView pkCountDownView = ViewBindings.findChildViewById(rootView, id);
      if (pkCountDownView == null) {
        break missingId;
      }

      // This progress view is found under the id pkprogressview.
      id = R.id.pkprogressview;
      PkProgressView pkProgressView = ViewBindings.findChildViewById(rootView, id);
      if (pkProgressView == null) {
        break missingId;
      }

      id = R.id.recycler_left;
      RecyclerView recyclerLeft = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLeft == null) {
        break missingId;
      }

      id = R.id.recycler_right;
      RecyclerView recyclerRight = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRight == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rl1;
      RelativeLayout rl1 = ViewBindings.findChildViewById(rootView, id);
      if (rl1 == null) {
        break missingId;
      }

      id = R.id.rl2;
      RelativeLayout rl2 = ViewBindings.findChildViewById(rootView, id);
      if (rl2 == null) {
        break missingId;
      }

      // This cast runs after rl2 is found and before shape_voice is checked. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here even if later ids are also
      // missing.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.shape_voice;
      FrameLayout shapeVoice = ViewBindings.findChildViewById(rootView, id);
      if (shapeVoice == null) {
        break missingId;
      }

      id = R.id.tv_pktime;
      TextView tvPktime = ViewBindings.findChildViewById(rootView, id);
      if (tvPktime == null) {
        break missingId;
      }

      id = R.id.v_fail;
      View vFail = ViewBindings.findChildViewById(rootView, id);
      if (vFail == null) {
        break missingId;
      }

      id = R.id.v_victory;
      View vVictory = ViewBindings.findChildViewById(rootView, id);
      if (vVictory == null) {
        break missingId;
      }

      // The root already passed the ConstraintLayout cast above, so casting it again for rootView
      // cannot fail.
      return new LayoutLivePkBinding((ConstraintLayout) rootView, flChatNum, ivAudio, chatNum,
          ivFail, ivPk, ivVictory, ivVoice, ivVoice2, localRemoteContainer, localRemoteContainer2,
          pkCountDownView, pkProgressView, recyclerLeft, recyclerRight, relativeLayout, rl1, rl2,
          rootContainer, shapeVoice, tvPktime, vFail, vVictory);
    }
    // For example, if only v_victory is missing, the twenty earlier lookups succeed, id holds
    // R.id.v_victory at the break, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
