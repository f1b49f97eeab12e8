/*
 * Binds a dialog_follow_live view tree so callers get its avatar, close icon, two ShapeTextView
 * buttons and two text views as typed fields, with a RelativeLayout root. The inflate overloads
 * build the tree and pass it to bind. bind resolves all six children in a fixed order and throws
 * on the first one it cannot find, so a binding never holds a null field.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.view.ShapeTextView;

public final class DialogFollowLiveBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CircleImageView ciAvatar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeTextView stCancel;

  @NonNull
  public final ShapeTextView stFollow;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  /**
   * The constructor stores the views it is given and checks nothing. A caller that skips bind must
   * pass views that really belong to this layout.
   */
  public DialogFollowLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView ciAvatar, @NonNull ImageView ivClose,
      @NonNull ShapeTextView stCancel, @NonNull ShapeTextView stFollow, @NonNull TextView tvDesc,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ciAvatar = ciAvatar;
    this.ivClose = ivClose;
    this.stCancel = stCancel;
    this.stFollow = stFollow;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFollowLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFollowLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root itself. The manual addView that follows needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_follow_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFollowLiveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the ID that failed. For example, if
    // stFollow is missing, the earlier ciAvatar, ivClose and stCancel lookups have passed, and
    // stFollow's name is the one reported.
    missingId: {
      id = R.id.ciAvatar;
      CircleImageView ciAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ciAvatar == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.stCancel;
      ShapeTextView stCancel = ViewBindings.findChildViewById(rootView, id);
      if (stCancel == null) {
        break missingId;
      }

      id = R.id.stFollow;
      ShapeTextView stFollow = ViewBindings.findChildViewById(rootView, id);
      if (stFollow == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type fails this cast with ClassCastException
      // rather than the missing-view error.
      return new DialogFollowLiveBinding((RelativeLayout) rootView, ciAvatar, ivClose, stCancel,
          stFollow, tvDesc, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException that carries the missing ID's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
