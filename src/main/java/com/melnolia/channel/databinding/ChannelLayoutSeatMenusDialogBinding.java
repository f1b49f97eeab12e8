/*
 * Binds a seat menu dialog layout whose root is a ShapeLinearLayout, exposing a header
 * FrameLayout, an icon, a FlexboxLayout panel, an avatar with a border view, and three TextViews.
 * The inflate overloads create the root detached, attach it to a parent only on request, and pass
 * it to bind. bind resolves eight child ids in a fixed order, then casts the root; a missing child
 * ends in a NullPointerException naming it.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ChannelLayoutSeatMenusDialogBinding implements ViewBinding {
  /**
   * The root of the dialog layout, returned by getRoot; bind casts the view it is given to this
   * type.
   */
  @NonNull
  public final ShapeLinearLayout rootLayout;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FlexboxLayout operatePanel;

  @NonNull
  public final RoundImageView headerAvatar;

  /**
   * Typed as plain View, so any view class under riv_header_border satisfies the lookup.
   */
  @NonNull
  public final View headerBorder;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView seatIndexText;

  @NonNull
  public final TextView seatStatusText;

  public ChannelLayoutSeatMenusDialogBinding(@NonNull ShapeLinearLayout rootLayout,
      @NonNull FrameLayout headerLayout, @NonNull ImageView iconImage,
      @NonNull FlexboxLayout operatePanel, @NonNull RoundImageView headerAvatar,
      @NonNull View headerBorder, @NonNull TextView cancelText, @NonNull TextView seatIndexText,
      @NonNull TextView seatStatusText) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.operatePanel = operatePanel;
    this.headerAvatar = headerAvatar;
    this.headerBorder = headerBorder;
    this.cancelText = cancelText;
    this.seatIndexText = seatIndexText;
    this.seatStatusText = seatStatusText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ChannelLayoutSeatMenusDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutSeatMenusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from adding the view; the optional addView below does
    // that, and only when asked.
    View root = inflater.inflate(R.layout.channel_layout_seat_menus_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutSeatMenusDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.fl_header;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so the assignment to FlexboxLayout is where a
      // view of another class under this id would fail with ClassCastException.
      id = R.id.operate_panel;
      FlexboxLayout operatePanel = ViewBindings.findChildViewById(rootView, id);
      if (operatePanel == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView headerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (headerAvatar == null) {
        break missingId;
      }

      id = R.id.riv_header_border;
      View headerBorder = ViewBindings.findChildViewById(rootView, id);
      if (headerBorder == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_seat_index;
      TextView seatIndexText = ViewBindings.findChildViewById(rootView, id);
      if (seatIndexText == null) {
        break missingId;
      }

      id = R.id.tv_seat_status;
      TextView seatStatusText = ViewBindings.findChildViewById(rootView, id);
      if (seatStatusText == null) {
        break missingId;
      }

      // Children are checked before the root cast, so a wrong root type is only reported once all
      // eight children were found.
      return new ChannelLayoutSeatMenusDialogBinding((ShapeLinearLayout) rootView, headerLayout,
          iconImage, operatePanel, headerAvatar, headerBorder, cancelText, seatIndexText,
          seatStatusText);
    }
    // For example, if tv_seat_index is missing, the six lookups before it pass and the message
    // names it in package:id/tv_seat_index form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
