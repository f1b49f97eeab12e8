/*
 * Gives typed access to the room info edit dialog, which has a title, a content field, a character
 * count, a cancel text and a confirm button. The inflate calls load the layout and pass the root
 * to bind. bind requires all five children and stops with an exception naming the first id it
 * cannot find.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeButton;

/**
 * Every field refers to a child of the dialog's ShapeLinearLayout root; an instance exists only
 * after all of them were found.
 */
public final class ChannelLayoutRoomInfoEditDialogBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeButton confirmButton;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView titleText;

  public ChannelLayoutRoomInfoEditDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeButton confirmButton, @NonNull EditText contentEdit,
      @NonNull TextView cancelText, @NonNull TextView countText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.contentEdit = contentEdit;
    this.cancelText = cancelText;
    this.countText = countText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomInfoEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomInfoEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the lines below so that, with attachToParent true, the root is added
    // through addView. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.channel_layout_room_info_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomInfoEditDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The confirm button is stored under the id btn_complete; lookups run in this order, so when
      // two ids are missing the earlier one is reported.
      id = R.id.btn_complete;
      ShapeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ShapeLinearLayout, or this cast throws ClassCastException.
      return new ChannelLayoutRoomInfoEditDialogBinding((ShapeLinearLayout) rootView, confirmButton,
          contentEdit, cancelText, countText, titleText);
    }
    // id still holds the id whose lookup returned null, and the exception message is built from
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
