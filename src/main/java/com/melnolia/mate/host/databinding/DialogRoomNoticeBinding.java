/*
 * Binds the dialog_room_notice layout: a text input, a confirm button, a cancel label, a title and
 * a top view under a LinearLayout root. The inflate overloads create the view tree and defer to
 * bind. bind checks the five children in order and throws a NullPointerException naming the first
 * missing id. Otherwise it returns a holder whose final fields point at those views for as long as
 * the caller keeps it.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.google.android.material.textfield.TextInputEditText;
import com.hjq.shape.view.ShapeButton;

public final class DialogRoomNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText contentEdit;

  @NonNull
  public final ShapeButton sureButton;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View giftTopView;

  /**
   * Parameters map one to one onto the fields; the two TextViews, cancelText and titleText, are
   * adjacent, so their order matters even though swapping them compiles.
   */
  public DialogRoomNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText contentEdit, @NonNull ShapeButton sureButton,
      @NonNull TextView cancelText, @NonNull TextView titleText, @NonNull View giftTopView) {
    this.rootView = rootView;
    this.contentEdit = contentEdit;
    this.sureButton = sureButton;
    this.cancelText = cancelText;
    this.titleText = titleText;
    this.giftTopView = giftTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater here; parent only supplies layout params, and
    // attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.dialog_room_notice, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, as addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contentEdit is looked up as R.id.edText, and sureButton below as R.id.iv_sure, which
      // must be a ShapeButton for its cast. Renaming either id means changing the lookup here.
      id = R.id.edText;
      TextInputEditText contentEdit =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.iv_sure;
      ShapeButton sureButton = (ShapeButton) ViewBindings.findChildViewById(rootView, id);
      if (sureButton == null) {
        break missingId;
      }

      // From here the lookups follow the usual pattern: each null result breaks out with id set to
      // the view being sought.
      id = R.id.tv_cancel;
      TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // viewGiftTop is untyped, so any view class under that id is accepted.
      id = R.id.viewGiftTop;
      View giftTopView = ViewBindings.findChildViewById(rootView, id);
      if (giftTopView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all five
      // children were found.
      return new DialogRoomNoticeBinding((LinearLayout) rootView, contentEdit, sureButton,
          cancelText, titleText, giftTopView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
