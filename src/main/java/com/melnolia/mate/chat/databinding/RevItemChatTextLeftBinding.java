/*
 * Binds R.layout.rev_item_chat_text_left, whose ConstraintLayout root holds an avatar, one
 * ImageView and two TextViews in final fields. Both inflate overloads end in bind. bind searches
 * the four children in field order and returns a binding only when all are found. Otherwise it
 * throws a NullPointerException naming the first id that failed.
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

public final class RevItemChatTextLeftBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot. It is cast from the view passed to bind, so a root that
   * is not a ConstraintLayout throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Found under R.id.ivLeftCorner. Apart from this one, the child ids here (ivAvatar, tvContent,
   * tvTime) are also used by the right-side text binding.
   */
  @NonNull
  public final ImageView leftCorner;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView time;

  /**
   * Arguments follow the order in which bind finds them. The constructor checks nothing.
   */
  public RevItemChatTextLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ImageView leftCorner, @NonNull TextView content,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.leftCorner = leftCorner;
    this.content = content;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemChatTextLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemChatTextLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it. Attaching is done
    // separately below and only when requested, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.rev_item_chat_text_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemChatTextLeftBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Lookups stop at the first null. For example, if ivAvatar and ivLeftCorner resolve but
    // tvContent does not, id is left at R.id.tvContent and tvTime is never searched.
    missingId: {
      id = R.id.ivAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivLeftCorner;
      ImageView leftCorner = ViewBindings.findChildViewById(rootView, id);
      if (leftCorner == null) {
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

      // Reached only when all four children were found.
      return new RevItemChatTextLeftBinding((ConstraintLayout) rootView, avatar, leftCorner, content,
          time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
