/*
 * Binds the main notification dialog layout, whose root is a ShapeLinearLayout, to typed fields
 * for its close and open texts. inflate builds the view tree from the layout resource and passes
 * the root to bind. bind resolves st_close, then st_open, and either returns a binding holding
 * both or throws an exception naming the first id it could not find.
 */
package com.melnolia.mate.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.notification.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutMainNotificationDialogFragmentBinding implements ViewBinding {
  /**
   * bind casts the root to ShapeLinearLayout, so the layout's root element must be that type or a
   * subclass.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView closeText;

  @NonNull
  public final ShapeTextView openText;

  public LayoutMainNotificationDialogFragmentBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView closeText, @NonNull ShapeTextView openText) {
    this.rootView = rootView;
    this.closeText = closeText;
    this.openText = openText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainNotificationDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainNotificationDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own root rather than parent, which the cast in bind
    // requires.
    View root = inflater.inflate(R.layout.layout_main_notification_dialog_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainNotificationDialogFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view is reported by name.
    int id;
    // If st_close is missing, the break fires before st_open is searched and the exception names
    // st_close. Both views are ShapeTextView, so a view of another type with either id fails with
    // ClassCastException.
    missingId: {
      id = R.id.st_close;
      ShapeTextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.st_open;
      ShapeTextView openText = ViewBindings.findChildViewById(rootView, id);
      if (openText == null) {
        break missingId;
      }

      return new LayoutMainNotificationDialogFragmentBinding((ShapeLinearLayout) rootView,
          closeText, openText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
