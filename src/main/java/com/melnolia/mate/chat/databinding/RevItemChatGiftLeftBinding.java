/*
 * Binds R.layout.rev_item_chat_gift_left, whose ConstraintLayout root holds an avatar, two
 * ImageViews and four TextViews, all stored in final fields. Both inflate overloads end in bind.
 * bind looks up the seven children in field order and builds the binding only when every one is
 * found. On the first missing id it throws a NullPointerException with that id's resource name, so
 * a returned binding has no null fields.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.res.widget.CircleImageView;

public final class RevItemChatGiftLeftBinding implements ViewBinding {
  /**
   * Root of the item, typed as ConstraintLayout through the cast in bind and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under R.id.ivAvatar. This field and the six after it are final and are set once by the
   * constructor.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView gift;

  @NonNull
  public final ImageView leftCorner;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView time;

  /**
   * Parameter order matches the lookup order in bind. Nothing is checked here, so direct callers
   * must pass views from this layout.
   */
  public RevItemChatGiftLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ImageView gift, @NonNull ImageView leftCorner,
      @NonNull TextView giftName, @NonNull TextView quantity, @NonNull TextView send,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.gift = gift;
    this.leftCorner = leftCorner;
    this.giftName = giftName;
    this.quantity = quantity;
    this.send = send;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemChatGiftLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemChatGiftLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root. The root is added to it
    // below, and only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.rev_item_chat_gift_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemChatGiftLeftBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Each failed lookup breaks out with id left at that view. For example, if ivAvatar resolves
    // but ivGift does not, the message names ivGift even when tvTime is also absent, because the
    // later lookups never run.
    missingId: {
      id = R.id.ivAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView gift = ViewBindings.findChildViewById(rootView, id);
      if (gift == null) {
        break missingId;
      }

      id = R.id.ivLeftCorner;
      ImageView leftCorner = ViewBindings.findChildViewById(rootView, id);
      if (leftCorner == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView giftName = ViewBindings.findChildViewById(rootView, id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null. The root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new RevItemChatGiftLeftBinding((ConstraintLayout) rootView, avatar, gift, leftCorner,
          giftName, quantity, send, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
