/*
 * Holds typed references to the views of the connect-mic apply layout: a shape-styled constraint
 * root, a circular avatar, accept and pending shape text views, and description and nickname
 * texts. Either inflate overload delegates to bind. bind checks the five children in order and
 * builds the holder only when all of them exist, so every field is non-null once bind returns.
 * Passing attachToParent places the root in a parent; otherwise it stays detached for the caller
 * to add.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;

public final class ConnectMicApplyViewBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCmAvatar;

  @NonNull
  public final ShapeTextView tvCmAccept;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ShapeTextView tvCmPending;

  public ConnectMicApplyViewBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull CircleImageView ivCmAvatar, @NonNull ShapeTextView tvCmAccept,
      @NonNull TextView descText, @NonNull TextView nicknameText,
      @NonNull ShapeTextView tvCmPending) {
    this.rootView = rootView;
    this.ivCmAvatar = ivCmAvatar;
    this.tvCmAccept = tvCmAccept;
    this.descText = descText;
    this.nicknameText = nicknameText;
    this.tvCmPending = tvCmPending;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectMicApplyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectMicApplyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.connect_mic_apply_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectMicApplyViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivCmAvatar;
      CircleImageView ivCmAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCmAvatar == null) {
        break missingId;
      }

      id = R.id.tvCmAccept;
      ShapeTextView tvCmAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvCmAccept == null) {
        break missingId;
      }

      // descText and nicknameText are read from ids tvCmDesc and tvCmNickname, so the field name
      // does not decide which view a field holds; the id does.
      id = R.id.tvCmDesc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tvCmNickname;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.tvCmPending;
      ShapeTextView tvCmPending = ViewBindings.findChildViewById(rootView, id);
      if (tvCmPending == null) {
        break missingId;
      }

      // rootView must be a ShapeConstraintLayout; any other root type fails this cast with
      // ClassCastException even though all five children were found.
      return new ConnectMicApplyViewBinding((ShapeConstraintLayout) rootView, ivCmAvatar, tvCmAccept,
          descText, nicknameText, tvCmPending);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
