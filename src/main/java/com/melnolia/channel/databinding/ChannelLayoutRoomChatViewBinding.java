/*
 * Binds the room chat view layout, which embeds a gift layout. bind finds the view with id
 * gift_layout, binds it through ChannelLayoutGiftLayoutBinding, and then looks up the message
 * list, the reminder container and its text. The result exposes the nested binding instead of a
 * plain view, so the gift layout's children are reached through it. A missing required id ends in
 * a NullPointerException naming the first one found absent.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ChannelLayoutRoomChatViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Nested binding built from the view with id gift_layout, not from this binding's root.
   */
  @NonNull
  public final ChannelLayoutGiftLayoutBinding giftLayout;

  @NonNull
  public final RecyclerView rcvDanMu;

  @NonNull
  public final ShapeLinearLayout sllMessageReminder;

  @NonNull
  public final TextView tvMessageReminder;

  public ChannelLayoutRoomChatViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ChannelLayoutGiftLayoutBinding giftLayout, @NonNull RecyclerView rcvDanMu,
      @NonNull ShapeLinearLayout sllMessageReminder, @NonNull TextView tvMessageReminder) {
    this.rootView = rootView;
    this.giftLayout = giftLayout;
    this.rcvDanMu = rcvDanMu;
    this.sllMessageReminder = sllMessageReminder;
    this.tvMessageReminder = tvMessageReminder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching happens only when the flag below is true, and then a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.channel_layout_room_chat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomChatViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.gift_layout;
      // Looked up as a plain View, because the nested binding's bind does its own typing.
      View giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }
      // The nested bind runs before rcv_dan_mu is looked up, so anything it throws propagates
      // before this method can report its own later ids.
      ChannelLayoutGiftLayoutBinding binding_giftLayout = ChannelLayoutGiftLayoutBinding.bind(giftLayout);

      id = R.id.rcv_dan_mu;
      RecyclerView rcvDanMu = ViewBindings.findChildViewById(rootView, id);
      if (rcvDanMu == null) {
        break missingId;
      }

      id = R.id.sll_message_reminder;
      ShapeLinearLayout sllMessageReminder = ViewBindings.findChildViewById(rootView, id);
      if (sllMessageReminder == null) {
        break missingId;
      }

      id = R.id.tv_message_reminder;
      TextView tvMessageReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageReminder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ChannelLayoutRoomChatViewBinding((RelativeLayout) rootView, binding_giftLayout,
          rcvDanMu, sllMessageReminder, tvMessageReminder);
    }
    // With gift_layout and rcv_dan_mu present but sll_message_reminder absent, the message names
    // sll_message_reminder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
