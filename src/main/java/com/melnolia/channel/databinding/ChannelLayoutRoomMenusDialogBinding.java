/*
 * Inflates the room menus dialog and exposes typed references to its ShapeLinearLayout root and
 * thirteen children. These are two FlexboxLayout panels, a divider, a cancel text, and, for each
 * of the exit, report and shutdown entries, an icon, a LinearLayout button and a ShapeFrameLayout
 * frame. Both inflate overloads end in bind, which checks the children in a fixed order and
 * constructs the binding only if every one is found. The first absent ID ends the lookups and is
 * reported by resource name in a NullPointerException, so later IDs are not checked once one is
 * missing.
 */
package com.melnolia.channel.databinding;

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

import com.melnolia.channel.R;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ChannelLayoutRoomMenusDialogBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final FlexboxLayout bottomPanel;

  /**
   * Declared as a plain View because only the ID is looked up, so any widget class used for it in
   * the layout satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Each of the exit, report and shutdown entries binds three views, an icon, a LinearLayout
   * button and a ShapeFrameLayout frame, each held in its own field and found by its own ID.
   */
  @NonNull
  public final ImageView exitIcon;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final ImageView shutdownIcon;

  @NonNull
  public final LinearLayout exitButton;

  @NonNull
  public final LinearLayout reportButton;

  @NonNull
  public final LinearLayout shutdownButton;

  @NonNull
  public final ShapeFrameLayout exitFrame;

  @NonNull
  public final ShapeFrameLayout reportFrame;

  @NonNull
  public final ShapeFrameLayout shutdownFrame;

  @NonNull
  public final FlexboxLayout topPanel;

  @NonNull
  public final TextView cancelText;

  public ChannelLayoutRoomMenusDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull FlexboxLayout bottomPanel, @NonNull View divider, @NonNull ImageView exitIcon,
      @NonNull ImageView reportIcon, @NonNull ImageView shutdownIcon,
      @NonNull LinearLayout exitButton, @NonNull LinearLayout reportButton,
      @NonNull LinearLayout shutdownButton, @NonNull ShapeFrameLayout exitFrame,
      @NonNull ShapeFrameLayout reportFrame, @NonNull ShapeFrameLayout shutdownFrame,
      @NonNull FlexboxLayout topPanel, @NonNull TextView cancelText) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.divider = divider;
    this.exitIcon = exitIcon;
    this.reportIcon = reportIcon;
    this.shutdownIcon = shutdownIcon;
    this.exitButton = exitButton;
    this.reportButton = reportButton;
    this.shutdownButton = shutdownButton;
    this.exitFrame = exitFrame;
    this.reportFrame = reportFrame;
    this.shutdownFrame = shutdownFrame;
    this.topPanel = topPanel;
    this.cancelText = cancelText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomMenusDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomMenusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the actual attach is the addView call, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.channel_layout_room_menus_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomMenusDialogBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, id is set before every lookup, so a break exits with the ID of the
    // first child that was not found and skips all remaining lookups.
    missingId: {
      id = R.id.bottom_panel;
      FlexboxLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // For example, if bottom_panel and divider are found but iv_room_exit is absent, the break
      // leaves id at R.id.iv_room_exit and the exception names that ID, even if later views are
      // also missing.
      id = R.id.iv_room_exit;
      ImageView exitIcon = ViewBindings.findChildViewById(rootView, id);
      if (exitIcon == null) {
        break missingId;
      }

      id = R.id.iv_room_report;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.iv_room_shutdown;
      ImageView shutdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (shutdownIcon == null) {
        break missingId;
      }

      id = R.id.ll_room_exit;
      LinearLayout exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.ll_room_report;
      LinearLayout reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.ll_room_shutdown;
      LinearLayout shutdownButton = ViewBindings.findChildViewById(rootView, id);
      if (shutdownButton == null) {
        break missingId;
      }

      id = R.id.sfl_room_exit;
      ShapeFrameLayout exitFrame = ViewBindings.findChildViewById(rootView, id);
      if (exitFrame == null) {
        break missingId;
      }

      id = R.id.sfl_room_report;
      ShapeFrameLayout reportFrame = ViewBindings.findChildViewById(rootView, id);
      if (reportFrame == null) {
        break missingId;
      }

      id = R.id.sfl_room_shutdown;
      ShapeFrameLayout shutdownFrame = ViewBindings.findChildViewById(rootView, id);
      if (shutdownFrame == null) {
        break missingId;
      }

      id = R.id.top_panel;
      FlexboxLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeed. The cast assumes the layout root is a
      // ShapeLinearLayout and throws ClassCastException otherwise.
      return new ChannelLayoutRoomMenusDialogBinding((ShapeLinearLayout) rootView, bottomPanel,
          divider, exitIcon, reportIcon, shutdownIcon, exitButton, reportButton, shutdownButton,
          exitFrame, reportFrame, shutdownFrame, topPanel, cancelText);
    }
    // Resolves the numeric ID to its resource name so the message reads as package:id/name rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
