/*
 * Binds the gift-number dialog layout. It uses the same close, bottom, cancel, confirm, title and
 * viewGiftTop ids as the gift dialog binding, but has a WheelPicker instead of a list. inflate
 * produces the tree and bind resolves its seven required children in a fixed order, naming the
 * first absent one by resource name. A successful call yields a holder whose fields all point into
 * that one tree, with the LinearLayout root exposed through getRoot.
 */
package com.melnolia.mate.host.databinding;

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

import com.melnolia.mate.host.R;
import com.melnolia.mate.res.widget.datepicker.WheelPicker;
import com.hjq.shape.view.ShapeTextView;

public final class DialogDmenuGiftNumBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ShapeTextView confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View giftTopView;

  /**
   * Read from id wheelPicker; the lookup fails with ClassCastException if that id belongs to a
   * view of another class.
   */
  @NonNull
  public final WheelPicker wheelPicker;

  public DialogDmenuGiftNumBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout bottomLayout,
      @NonNull TextView cancelButton, @NonNull ShapeTextView confirmButton,
      @NonNull TextView titleText, @NonNull View giftTopView, @NonNull WheelPicker wheelPicker) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.bottomLayout = bottomLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.giftTopView = giftTopView;
    this.wheelPicker = wheelPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDmenuGiftNumBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate; callers that need the view in a container must add getRoot
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDmenuGiftNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_dmenu_gift_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDmenuGiftNumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The ids are shared with the gift dialog layout, so the same R.id constants resolve here,
      // but only within this rootView's subtree.
      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      ShapeTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewGiftTop;
      View giftTopView = ViewBindings.findChildViewById(rootView, id);
      if (giftTopView == null) {
        break missingId;
      }

      // Checked last, so a layout missing both wheelPicker and an earlier id, such as tvTitle,
      // reports the earlier one.
      id = R.id.wheelPicker;
      WheelPicker wheelPicker = ViewBindings.findChildViewById(rootView, id);
      if (wheelPicker == null) {
        break missingId;
      }

      return new DialogDmenuGiftNumBinding((LinearLayout) rootView, closeButton, bottomLayout,
          cancelButton, confirmButton, titleText, giftTopView, wheelPicker);
    }
    // Reached only through a break, with id holding the constant of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
