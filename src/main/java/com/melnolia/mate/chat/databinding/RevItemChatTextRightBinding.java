/*
 * Binds R.layout.rev_item_chat_text_right, whose LinearLayoutCompat root holds an inner
 * LinearLayout, an avatar, one ImageView and two TextViews. Callers inflate through either
 * overload, both of which end in bind, or call bind on an existing view. bind finds the five
 * children in field order and constructs the binding only when every one is present. Otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class RevItemChatTextRightBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot. bind casts the given view to LinearLayoutCompat, so a
   * root of another class throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under R.id.item_layout_r, the same id the right-side gift binding looks up first.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Found under R.id.ivState. It sits where the left-side text binding has its ivLeftCorner view.
   */
  @NonNull
  public final ImageView state;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView time;

  /**
   * Parameter order follows the lookups in bind. The constructor does no checking, so direct
   * callers must pass this layout's views.
   */
  public RevItemChatTextRightBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout itemLayout, @NonNull CircleImageView avatar, @NonNull ImageView state,
      @NonNull TextView content, @NonNull TextView time) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.avatar = avatar;
    this.state = state;
    this.content = content;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemChatTextRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemChatTextRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get layout params for the root. addView runs below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.rev_item_chat_text_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemChatTextRightBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Each lookup that returns null ends the block with id set to that view. For example, if
    // item_layout_r is missing, the message names it and the remaining four ids are never
    // searched.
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

      id = R.id.ivState;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed.
      return new RevItemChatTextRightBinding((LinearLayoutCompat) rootView, itemLayout, avatar,
          state, content, time);
    }
    // Reached only through a break, so id names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
