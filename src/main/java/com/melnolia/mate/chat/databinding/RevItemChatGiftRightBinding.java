/*
 * Binds R.layout.rev_item_chat_gift_right, whose LinearLayoutCompat root holds an inner
 * LinearLayout, an avatar, two ImageViews and four TextViews. Both inflate overloads end in bind.
 * bind finds the eight children in field order and constructs the binding only when all are
 * present. A missing child ends bind with a NullPointerException naming its id. Several ids, such
 * as R.id.ivAvatar and R.id.tvTime, are the same constants used by the left-side gift binding, so
 * each lookup only searches the view tree passed in.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.res.widget.CircleImageView;

public final class RevItemChatGiftRightBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot. bind casts the given view to LinearLayoutCompat, so a
   * root of another class throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under R.id.item_layout_r and searched first, so its absence is reported before any other
   * missing view.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView gift;

  /**
   * Found under R.id.ivState. This ImageView takes the place the left-side gift binding gives to
   * its ivLeftCorner view.
   */
  @NonNull
  public final ImageView state;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView time;

  /**
   * Parameters follow the lookup order in bind. The constructor checks nothing, so a direct caller
   * must supply the matching views.
   */
  public RevItemChatGiftRightBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout itemLayout, @NonNull CircleImageView avatar, @NonNull ImageView gift,
      @NonNull ImageView state, @NonNull TextView giftName, @NonNull TextView quantity,
      @NonNull TextView send, @NonNull TextView time) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.avatar = avatar;
    this.gift = gift;
    this.state = state;
    this.giftName = giftName;
    this.quantity = quantity;
    this.send = send;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemChatGiftRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemChatGiftRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from the
    // parent without adding it. The manual addView then runs only when attachToParent is true and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.rev_item_chat_gift_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemChatGiftRightBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Only the first missing child is reported. For example, with item_layout_r and ivAvatar
    // present but ivGift missing, id holds R.id.ivGift at the break, and the five later lookups
    // are skipped.
    missingId: {
      id = R.id.item_layout_r;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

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

      id = R.id.ivState;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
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

      // All eight lookups succeeded at this point, so the only remaining failure is the root cast.
      return new RevItemChatGiftRightBinding((LinearLayoutCompat) rootView, itemLayout, avatar, gift,
          state, giftName, quantity, send, time);
    }
    // getResourceName expands the int id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
