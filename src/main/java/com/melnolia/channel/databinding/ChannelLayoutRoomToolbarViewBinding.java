/*
 * Binds the room toolbar layout: a FrameLayout, five ImageViews, six ShapeFrameLayouts and two
 * ShapeTextViews are looked up once and exposed as final fields. Unlike the detached bindings,
 * inflate has no standalone form: the layout's children are inflated straight into the caller's
 * parent, and that parent becomes the binding's root. bind walks the ids in a fixed order inside a
 * labelled block and either builds the binding from all fourteen views or throws, naming the first
 * id not found.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

public final class ChannelLayoutRoomToolbarViewBinding implements ViewBinding {
  /**
   * The view passed to bind; when built through inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout giftClientLayout;

  @NonNull
  public final ImageView chatIcon;

  @NonNull
  public final ImageView emojiIcon;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final ShapeFrameLayout chatLayout;

  @NonNull
  public final ShapeFrameLayout emojiLayout;

  @NonNull
  public final ShapeFrameLayout giftLayout;

  @NonNull
  public final ShapeFrameLayout messageLayout;

  @NonNull
  public final ShapeFrameLayout micLayout;

  @NonNull
  public final ShapeFrameLayout moreLayout;

  @NonNull
  public final ShapeTextView messageUnreadCount;

  @NonNull
  public final ShapeTextView longInputText;

  public ChannelLayoutRoomToolbarViewBinding(@NonNull View rootView,
      @NonNull FrameLayout giftClientLayout, @NonNull ImageView chatIcon,
      @NonNull ImageView emojiIcon, @NonNull ImageView messageIcon, @NonNull ImageView micIcon,
      @NonNull ImageView moreIcon, @NonNull ShapeFrameLayout chatLayout,
      @NonNull ShapeFrameLayout emojiLayout, @NonNull ShapeFrameLayout giftLayout,
      @NonNull ShapeFrameLayout messageLayout, @NonNull ShapeFrameLayout micLayout,
      @NonNull ShapeFrameLayout moreLayout, @NonNull ShapeTextView messageUnreadCount,
      @NonNull ShapeTextView longInputText) {
    this.rootView = rootView;
    this.giftClientLayout = giftClientLayout;
    this.chatIcon = chatIcon;
    this.emojiIcon = emojiIcon;
    this.messageIcon = messageIcon;
    this.micIcon = micIcon;
    this.moreIcon = moreIcon;
    this.chatLayout = chatLayout;
    this.emojiLayout = emojiLayout;
    this.giftLayout = giftLayout;
    this.messageLayout = messageLayout;
    this.micLayout = micLayout;
    this.moreLayout = moreLayout;
    this.messageUnreadCount = messageUnreadCount;
    this.longInputText = longInputText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomToolbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is inflated directly into it and then used as the
    // root; without it there would be nothing to hold the inflated children.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent since parent is non-null, so the
    // children are already in the hierarchy when bind searches it.
    inflater.inflate(R.layout.channel_layout_room_toolbar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomToolbarViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The labelled block lets any failed lookup jump past the return straight to the throw below,
    // with id still set to the view that was not found; lookups run in this order, so when several
    // views are missing only the first in this sequence is reported.
    missingId: {
      id = R.id.fl_gift_client;
      // findChildViewById searches the descendants of rootView and returns null rather than
      // throwing when nothing matches, which is what drives each break.
      FrameLayout giftClientLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftClientLayout == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView chatIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatIcon == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView emojiIcon = ViewBindings.findChildViewById(rootView, id);
      if (emojiIcon == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.sfl_chat;
      ShapeFrameLayout chatLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.sfl_emoji;
      ShapeFrameLayout emojiLayout = ViewBindings.findChildViewById(rootView, id);
      if (emojiLayout == null) {
        break missingId;
      }

      id = R.id.sfl_gift;
      ShapeFrameLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.sfl_message;
      ShapeFrameLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.sfl_mic;
      ShapeFrameLayout micLayout = ViewBindings.findChildViewById(rootView, id);
      if (micLayout == null) {
        break missingId;
      }

      id = R.id.sfl_more;
      ShapeFrameLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.stv_message_unread_count;
      ShapeTextView messageUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (messageUnreadCount == null) {
        break missingId;
      }

      id = R.id.tv_long_input;
      ShapeTextView longInputText = ViewBindings.findChildViewById(rootView, id);
      if (longInputText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded, so every field of the binding is
      // non-null.
      return new ChannelLayoutRoomToolbarViewBinding(rootView, giftClientLayout, chatIcon,
          emojiIcon, messageIcon, micIcon, moreIcon, chatLayout, emojiLayout, giftLayout,
          messageLayout, micLayout, moreLayout, messageUnreadCount, longInputText);
    }
    // Runs only after a break; for example, if iv_emoji is absent, the first two lookups pass, id
    // holds R.id.iv_emoji, and the message ends in its resource name in package:id/iv_emoji form.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers see the same exception type as for a null
    // argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
