/*
 * Gives typed references to a LinearLayout root and twelve views below it in one layout. The two
 * inflate methods create that root and pass it to bind, and bind also accepts a root created
 * elsewhere. bind searches for each child id in a set order and throws, naming the first id it
 * cannot find. A binding that bind returns thus never holds an absent view. The instance only
 * keeps these final references, and getRoot returns the same root.
 */
package com.melnolia.mate.live.databinding;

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

import com.melnolia.mate.live.R;

public final class LayoutCallMenuDialogBinding implements ViewBinding {
  /**
   * Root of the layout; unlike the other bindings here, bind casts its argument to LinearLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivDiamond;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final ImageView ivVoiceDiamond;

  /**
   * Four RelativeLayout fields are resolved here; each id must name a RelativeLayout or subclass,
   * or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rlDiamond;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final RelativeLayout rlVoice;

  @NonNull
  public final RelativeLayout rlVoiceDiamond;

  @NonNull
  public final TextView tvDiamond;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvVoiceDiamond;

  @NonNull
  public final TextView tvVoiceMin;

  /**
   * Keeps the thirteen references without validation; bind is the path that ensures each was
   * found.
   */
  public LayoutCallMenuDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCall,
      @NonNull ImageView ivDiamond, @NonNull ImageView ivVoice,
      @NonNull ImageView ivVoiceDiamond, @NonNull RelativeLayout rlDiamond,
      @NonNull RelativeLayout rlVideo, @NonNull RelativeLayout rlVoice,
      @NonNull RelativeLayout rlVoiceDiamond, @NonNull TextView tvDiamond, @NonNull TextView tvMin,
      @NonNull TextView tvVoiceDiamond, @NonNull TextView tvVoiceMin) {
    this.rootView = rootView;
    this.ivCall = ivCall;
    this.ivDiamond = ivDiamond;
    this.ivVoice = ivVoice;
    this.ivVoiceDiamond = ivVoiceDiamond;
    this.rlDiamond = rlDiamond;
    this.rlVideo = rlVideo;
    this.rlVoice = rlVoice;
    this.rlVoiceDiamond = rlVoiceDiamond;
    this.tvDiamond = tvDiamond;
    this.tvMin = tvMin;
    this.tvVoiceDiamond = tvVoiceDiamond;
    this.tvVoiceMin = tvVoiceMin;
  }

  /**
   * Returns the LinearLayout root, the view that contains every other field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root carries no container layout params and remains detached.
   */
  @NonNull
  public static LayoutCallMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving the parent while asking the inflater not to attach lets the parent build the root's
   * layout params; attaching is then done here only when requested, which needs a non-null parent.
   */
  @NonNull
  public static LayoutCallMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_call_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each typed local receives the lookup result cast to its class, so a view of the wrong type
   * under a right id throws ClassCastException, not the missing-view exception. Example: with
   * rl_video and tv_min both absent, rl_video is tried first, so the block ends there and the
   * exception names rl_video alone.
   */
  @NonNull
  public static LayoutCallMenuDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Breaking out of this labeled block is the only route to the throw below.
    missingId: {
      id = R.id.iv_call;
      ImageView ivCall = ViewBindings.findChildViewById(rootView, id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_diamond;
      ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivDiamond == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.iv_voice_diamond;
      ImageView ivVoiceDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceDiamond == null) {
        break missingId;
      }

      id = R.id.rl_diamond;
      RelativeLayout rlDiamond = ViewBindings.findChildViewById(rootView, id);
      if (rlDiamond == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.rl_voice;
      RelativeLayout rlVoice = ViewBindings.findChildViewById(rootView, id);
      if (rlVoice == null) {
        break missingId;
      }

      id = R.id.rl_voice_diamond;
      RelativeLayout rlVoiceDiamond = ViewBindings.findChildViewById(rootView, id);
      if (rlVoiceDiamond == null) {
        break missingId;
      }

      id = R.id.tv_diamond;
      TextView tvDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamond == null) {
        break missingId;
      }

      id = R.id.tv_min;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tv_voice_diamond;
      TextView tvVoiceDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceDiamond == null) {
        break missingId;
      }

      id = R.id.tv_voice_min;
      TextView tvVoiceMin = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceMin == null) {
        break missingId;
      }

      // Reached only after all twelve children were found; the cast to LinearLayout happens last.
      return new LayoutCallMenuDialogBinding((LinearLayout) rootView, ivCall, ivDiamond, ivVoice,
          ivVoiceDiamond, rlDiamond, rlVideo, rlVoice, rlVoiceDiamond, tvDiamond, tvMin,
          tvVoiceDiamond, tvVoiceMin);
    }
    // Expands the id of the failed lookup into its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails the whole bind rather than returning a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
