/*
 * Gives typed access to the bottom chat notification dialog layout: its close icon and its open
 * button. inflate creates the view tree and passes the root to bind. bind resolves ivClose, then
 * stOpen, and returns a binding only when both are present; otherwise it throws an exception
 * naming the missing id.
 */
package com.melnolia.mate.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.notification.R;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutBottomChatDialogNotificationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ShapeTextView openText;

  public LayoutBottomChatDialogNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeIcon, @NonNull ShapeTextView openText) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.openText = openText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomChatDialogNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomChatDialogNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's RelativeLayout root, which bind
    // casts. Passing parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_bottom_chat_dialog_notification, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomChatDialogNotificationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view is reported by name.
    int id;
    // If ivClose is absent, the stOpen lookup never runs and the message names ivClose. Only when
    // both are found is the return reached.
    missingId: {
      id = R.id.ivClose;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.stOpen;
      ShapeTextView openText = ViewBindings.findChildViewById(rootView, id);
      if (openText == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LayoutBottomChatDialogNotificationBinding((RelativeLayout) rootView, closeIcon,
          openText);
    }
    // The thrown message carries the full package:type/entry name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
