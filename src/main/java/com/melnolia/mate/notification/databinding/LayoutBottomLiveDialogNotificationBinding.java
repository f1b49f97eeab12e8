/*
 * Binds the bottom live notification dialog layout to typed fields for an avatar image, a
 * notification switch and a title text. inflate builds the view tree from the layout resource and
 * hands the root to bind. bind checks the three children in order and either constructs the
 * binding or throws an exception naming the first missing id. The fields are final, so each
 * binding refers to one inflated tree for its lifetime.
 */
package com.melnolia.mate.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.notification.R;
import com.melnolia.mate.res.widget.CircleImageView;

public final class LayoutBottomLiveDialogNotificationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Looked up under siAvatar; the view with that id must be a CircleImageView, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView avatar;

  /**
   * Filled from the swit id and typed as the platform Switch widget.
   */
  @NonNull
  public final Switch notifySwitch;

  @NonNull
  public final TextView titleText;

  public LayoutBottomLiveDialogNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull Switch notifySwitch, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.notifySwitch = notifySwitch;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomLiveDialogNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomLiveDialogNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's own RelativeLayout root instead of
    // parent.
    View root = inflater.inflate(R.layout.layout_bottom_live_dialog_notification, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomLiveDialogNotificationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view is reported by name.
    int id;
    // Order matters for the error: with siAvatar present and swit absent, id holds swit when the
    // break reaches the throw, and tvTitle is never looked up.
    missingId: {
      id = R.id.siAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.swit;
      Switch notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Succeeds only if the layout's root is a RelativeLayout.
      return new LayoutBottomLiveDialogNotificationBinding((RelativeLayout) rootView, avatar,
          notifySwitch, titleText);
    }
    // Reports the full resource name so the missing entry can be found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
