/*
 * Binds a layout whose ShapeLinearLayout root holds seven required children: two ImageViews, a
 * RoundImageView, three LinearLayouts and a TextView. Both inflate overloads hand the inflated
 * tree to bind, which resolves the children in field order and builds the binding only when all
 * seven are found. Once the binding is created, callers reach each child through its field without
 * further lookups.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class PopupStartLiveBinding implements ViewBinding {
  /**
   * Kept as the ShapeLinearLayout type, so getRoot returns it without a cast at call sites.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivBusy;

  @NonNull
  public final RoundImageView ivChannelIcon;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final LinearLayout llChannel;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final TextView tvChannelName;

  public PopupStartLiveBinding(@NonNull ShapeLinearLayout rootView, @NonNull ImageView ivBusy,
      @NonNull RoundImageView ivChannelIcon, @NonNull ImageView ivFree,
      @NonNull LinearLayout llChannel, @NonNull LinearLayout llVideo,
      @NonNull LinearLayout llVoice, @NonNull TextView tvChannelName) {
    this.rootView = rootView;
    this.ivBusy = ivBusy;
    this.ivChannelIcon = ivChannelIcon;
    this.ivFree = ivFree;
    this.llChannel = llChannel;
    this.llVideo = llVideo;
    this.llVoice = llVoice;
    this.tvChannelName = tvChannelName;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupStartLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: no LayoutParams are built from the root's layout_ attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStartLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always asked not to attach, so the return value is the root and not the
    // parent. This method attaches by hand, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.popup_start_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStartLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_busy;
      ImageView ivBusy = ViewBindings.findChildViewById(rootView, id);
      if (ivBusy == null) {
        break missingId;
      }

      id = R.id.iv_channel_icon;
      RoundImageView ivChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelIcon == null) {
        break missingId;
      }

      id = R.id.iv_free;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.ll_channel;
      LinearLayout llChannel = ViewBindings.findChildViewById(rootView, id);
      if (llChannel == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      id = R.id.tv_channel_name;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      // All seven lookups succeeded by this point, and the cast throws ClassCastException if the
      // inflated root is not a ShapeLinearLayout.
      return new PopupStartLiveBinding((ShapeLinearLayout) rootView, ivBusy, ivChannelIcon, ivFree,
          llChannel, llVideo, llVoice, tvChannelName);
    }
    // id holds the lookup that broke out. For example, if iv_busy through ll_video are found but
    // ll_voice is not, the message names ll_voice and tv_channel_name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
