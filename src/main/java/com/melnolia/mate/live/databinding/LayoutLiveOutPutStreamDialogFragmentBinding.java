/*
 * Binds the output-stream dialog layout: a LinearLayout root with three ConstraintLayout sections,
 * two ImageViews, a ShapeTextView and a TextView, all reached through final fields. inflate
 * creates the tree and delegates to bind, which resolves the seven child ids in declaration order.
 * The binding is built only when every id is found. The first missing id aborts with a
 * NullPointerException that carries its resource name, and a root of the wrong class fails with
 * ClassCastException instead.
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
import com.hjq.shape.view.ShapeTextView;

public final class LayoutLiveOutPutStreamDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * clFps, clNetwork and clObs share one type and are told apart only by the ids cl_fps,
   * cl_network and cl_obs. If those ids were exchanged in the layout, the fields would point at
   * the exchanged views and no cast would fail.
   */
  @NonNull
  public final ConstraintLayout clFps;

  @NonNull
  public final ConstraintLayout clNetwork;

  @NonNull
  public final ConstraintLayout clObs;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRight;

  /**
   * The view under stv_recommend must be a ShapeTextView. A plain TextView with that id fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final ShapeTextView stvRecommend;

  @NonNull
  public final TextView tvFps;

  public LayoutLiveOutPutStreamDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clFps, @NonNull ConstraintLayout clNetwork,
      @NonNull ConstraintLayout clObs, @NonNull ImageView ivClose, @NonNull ImageView ivRight,
      @NonNull ShapeTextView stvRecommend, @NonNull TextView tvFps) {
    this.rootView = rootView;
    this.clFps = clFps;
    this.clNetwork = clNetwork;
    this.clObs = clObs;
    this.ivClose = ivClose;
    this.ivRight = ivRight;
    this.stvRecommend = stvRecommend;
    this.tvFps = tvFps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's XML layout parameters are dropped and
   * the caller adds getRoot() itself.
   */
  @NonNull
  public static LayoutLiveOutPutStreamDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveOutPutStreamDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment never happens inside the inflater call. When attachToParent is true, the non-null
    // parent receives the view through the addView just below.
    View root = inflater.inflate(R.layout.layout_live_out_put_stream_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveOutPutStreamDialogFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // cl_fps is checked first and tv_fps last, so when several ids are missing only the one
      // earliest in this sequence is reported.
      id = R.id.cl_fps;
      ConstraintLayout clFps = ViewBindings.findChildViewById(rootView, id);
      if (clFps == null) {
        break missingId;
      }

      id = R.id.cl_network;
      ConstraintLayout clNetwork = ViewBindings.findChildViewById(rootView, id);
      if (clNetwork == null) {
        break missingId;
      }

      id = R.id.cl_obs;
      ConstraintLayout clObs = ViewBindings.findChildViewById(rootView, id);
      if (clObs == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.stv_recommend;
      ShapeTextView stvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (stvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_fps;
      TextView tvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvFps == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven lookups succeed.
      return new LayoutLiveOutPutStreamDialogFragmentBinding((LinearLayout) rootView, clFps,
          clNetwork, clObs, ivClose, ivRight, stvRecommend, tvFps);
    }
    // For example, if iv_right is missing, the checks for cl_fps through iv_close pass,
    // stv_recommend and tv_fps are never checked, and the message names iv_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
