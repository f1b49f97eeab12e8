/*
 * Binds a popup layout whose root is a FrameLayout holding a ShapeLinearLayout panel and five
 * TextViews. The inflate overloads create the root detached, optionally add it to a parent, then
 * delegate to bind, which resolves the six child ids in order and builds the binding only if all
 * are present; otherwise it throws with the first missing id's resource name.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ChannelLayoutRoomUserOpreatePopupWindowBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeLinearLayout operatePanel;

  @NonNull
  public final TextView blackListText;

  @NonNull
  public final TextView bossSeatText;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final TextView micText;

  @NonNull
  public final TextView showUserInfoText;

  public ChannelLayoutRoomUserOpreatePopupWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeLinearLayout operatePanel, @NonNull TextView blackListText,
      @NonNull TextView bossSeatText, @NonNull TextView chatText, @NonNull TextView micText,
      @NonNull TextView showUserInfoText) {
    this.rootView = rootView;
    this.operatePanel = operatePanel;
    this.blackListText = blackListText;
    this.bossSeatText = bossSeatText;
    this.chatText = chatText;
    this.micText = micText;
    this.showUserInfoText = showUserInfoText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false here defers attaching to the addView call, while a given parent still shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.channel_layout_room_user_opreate_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomUserOpreatePopupWindowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // A break from any lookup leaves this block before the constructor call, carrying that
    // lookup's id to the throw.
    missingId: {
      id = R.id.operate_panel;
      ShapeLinearLayout operatePanel = ViewBindings.findChildViewById(rootView, id);
      if (operatePanel == null) {
        break missingId;
      }

      id = R.id.tv_black_list;
      TextView blackListText = ViewBindings.findChildViewById(rootView, id);
      if (blackListText == null) {
        break missingId;
      }

      id = R.id.tv_boss_seat;
      TextView bossSeatText = ViewBindings.findChildViewById(rootView, id);
      if (bossSeatText == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.tv_mic;
      TextView micText = ViewBindings.findChildViewById(rootView, id);
      if (micText == null) {
        break missingId;
      }

      id = R.id.tv_show_user_info;
      TextView showUserInfoText = ViewBindings.findChildViewById(rootView, id);
      if (showUserInfoText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different view type passed to
      // bind gets a ClassCastException here, after all children were already found.
      return new ChannelLayoutRoomUserOpreatePopupWindowBinding((FrameLayout) rootView, operatePanel,
          blackListText, bossSeatText, chatText, micText, showUserInfoText);
    }
    // For example, with tv_chat absent, the panel, black-list and boss-seat lookups succeed and
    // the message names tv_chat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
