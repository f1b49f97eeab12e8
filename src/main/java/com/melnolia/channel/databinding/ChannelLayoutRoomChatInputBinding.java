/*
 * Binds the room chat input layout. inflate loads the view tree, and bind collects et_input,
 * input_pannel, iv_emoji, ll_input and tv_send by id, in that order. bind succeeds only when all
 * five are present under a FrameLayout root. Otherwise it throws a NullPointerException carrying
 * the resource name of the first missing id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.hjq.shape.view.ShapeTextView;

public final class ChannelLayoutRoomChatInputBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final RelativeLayout inputPannel;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final ShapeTextView tvSend;

  /**
   * Stores the root and the five views unchecked; only bind verifies that they exist.
   */
  public ChannelLayoutRoomChatInputBinding(@NonNull FrameLayout rootView,
      @NonNull EditText etInput, @NonNull RelativeLayout inputPannel, @NonNull ImageView ivEmoji,
      @NonNull LinearLayout llInput, @NonNull ShapeTextView tvSend) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.inputPannel = inputPannel;
    this.ivEmoji = ivEmoji;
    this.llInput = llInput;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent's layout params apply but attaching waits for the flag
    // check below.
    View root = inflater.inflate(R.layout.channel_layout_room_chat_input, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomChatInputBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_pannel;
      RelativeLayout inputPannel = ViewBindings.findChildViewById(rootView, id);
      if (inputPannel == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.tv_send;
      ShapeTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a FrameLayout.
      return new ChannelLayoutRoomChatInputBinding((FrameLayout) rootView, etInput, inputPannel,
          ivEmoji, llInput, tvSend);
    }
    // For example, if et_input and input_pannel exist but iv_emoji and tv_send do not, the message
    // names iv_emoji, because the lookup stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
