package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.view.ShapeTextView;

/**
 * Binds item_connect_mic. bind either fills all seven fields or throws, so no field is ever null.
 */
public final class ItemConnectMicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView mic;

  @NonNull
  public final ShapeTextView accept;

  @NonNull
  public final ShapeTextView disconnect;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView status;

  public ItemConnectMicBinding(@NonNull ConstraintLayout root, @NonNull CircleImageView avatar,
      @NonNull ImageView mic, @NonNull ShapeTextView accept, @NonNull ShapeTextView disconnect,
      @NonNull TextView nickname, @NonNull TextView status) {
    this.root = root;
    this.avatar = avatar;
    this.mic = mic;
    this.accept = accept;
    this.disconnect = disconnect;
    this.nickname = nickname;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemConnectMicBinding} without a parent.
   */
  @NonNull
  public static ItemConnectMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemConnectMicBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemConnectMicBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemConnectMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here, so the call returns the inflated view itself. Passing parent
    // still gives it matching LayoutParams.
    View root = inflater.inflate(R.layout.item_connect_mic, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView}.
   *
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemConnectMicBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // findChildViewById searches only below rootView, not rootView itself. It returns null when
      // rootView is not a ViewGroup.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      ShapeTextView accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.tvDisconnect;
      ShapeTextView disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // accept and disconnect are both ShapeTextView, and nickname and status are both TextView. A
      // swapped argument still compiles, so the order must match the constructor.
      return new ItemConnectMicBinding((ConstraintLayout) rootView, avatar, mic, accept, disconnect,
          nickname, status);
    }
    // Because lookups run in the order above, only the first missing id is reported even if
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
