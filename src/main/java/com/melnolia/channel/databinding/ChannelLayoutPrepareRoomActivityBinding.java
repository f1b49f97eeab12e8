/*
 * Binds the prepare-room layout to typed view references. inflate builds the view tree and passes
 * its root to bind, which looks up six required child views by id in a fixed order. bind then
 * returns a binding holding all six, or throws a NullPointerException naming the first id it could
 * not find. Once built, the binding does not change, so callers reach the views through its final
 * fields and through getRoot.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ChannelLayoutPrepareRoomActivityBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind requires it to be a RelativeLayout and casts it to that
   * type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etRoomName;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final FlexboxLayout flTags;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvStart;

  /**
   * Stores the views exactly as passed and checks nothing, so a caller building it directly must
   * supply the real views.
   */
  public ChannelLayoutPrepareRoomActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etRoomName, @NonNull FrameLayout flClose, @NonNull FlexboxLayout flTags,
      @NonNull ImageView ivBackground, @NonNull LinearLayout llContent,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.etRoomName = etRoomName;
    this.flClose = flClose;
    this.flTags = flTags;
    this.ivBackground = ivBackground;
    this.llContent = llContent;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutPrepareRoomActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutPrepareRoomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from parent without
    // attaching, so attaching happens only below and only when asked for.
    View root = inflater.inflate(R.layout.channel_layout_prepare_room_activity, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here, before any
      // view lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutPrepareRoomActivityBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_room_name;
      EditText etRoomName = ViewBindings.findChildViewById(rootView, id);
      if (etRoomName == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.fl_tags;
      FlexboxLayout flTags = ViewBindings.findChildViewById(rootView, id);
      if (flTags == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even when all six views
      // were found.
      return new ChannelLayoutPrepareRoomActivityBinding((RelativeLayout) rootView, etRoomName,
          flClose, flTags, ivBackground, llContent, tvStart);
    }
    // For example, if et_room_name is present but fl_close and tv_start are both absent, the block
    // exits at fl_close, so only that view's full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
