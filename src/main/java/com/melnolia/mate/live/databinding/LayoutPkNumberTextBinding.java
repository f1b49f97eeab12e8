/*
 * Binds the layout_pk_number_text layout, a ConstraintLayout root holding two
 * ShapeRelativeLayouts, a TextView and a CircleImageView, to final fields. inflate produces the
 * tree, and bind resolves the four children by id in field order, then passes them to the
 * constructor. The first id not found ends the search with an exception.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class LayoutPkNumberTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeRelativeLayout flChatNum;

  /**
   * Holds a TextView; bind assigns the view with id iv_chat_num here, so that view must be a
   * TextView or its assignment fails with ClassCastException.
   */
  @NonNull
  public final TextView ivChatNum;

  @NonNull
  public final CircleImageView ivHeader;

  @NonNull
  public final ShapeRelativeLayout shapeHeader;

  /**
   * flChatNum and shapeHeader share the type ShapeRelativeLayout, so only parameter position keeps
   * them apart.
   */
  public LayoutPkNumberTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeRelativeLayout flChatNum, @NonNull TextView ivChatNum,
      @NonNull CircleImageView ivHeader, @NonNull ShapeRelativeLayout shapeHeader) {
    this.rootView = rootView;
    this.flChatNum = flChatNum;
    this.ivChatNum = ivChatNum;
    this.ivHeader = ivHeader;
    this.shapeHeader = shapeHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkNumberTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkNumberTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout root; a caller asking to attach with
    // a null parent gets NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_pk_number_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkNumberTextBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    missingId: {
      id = R.id.fl_chat_num;
      ShapeRelativeLayout flChatNum = ViewBindings.findChildViewById(rootView, id);
      if (flChatNum == null) {
        break missingId;
      }

      id = R.id.iv_chat_num;
      TextView ivChatNum = ViewBindings.findChildViewById(rootView, id);
      if (ivChatNum == null) {
        break missingId;
      }

      id = R.id.iv_header;
      CircleImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.shape_header;
      ShapeRelativeLayout shapeHeader = ViewBindings.findChildViewById(rootView, id);
      if (shapeHeader == null) {
        break missingId;
      }

      // All four views were found; the root must be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new LayoutPkNumberTextBinding((ConstraintLayout) rootView, flChatNum, ivChatNum,
          ivHeader, shapeHeader);
    }
    // id still holds the last id tried, which is the one whose lookup returned null; when only
    // iv_header is missing, the message ends with :id/iv_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
