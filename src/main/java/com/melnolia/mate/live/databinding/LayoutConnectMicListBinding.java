/*
 * Gives typed references to a FrameLayout root and eight views under it in one layout. Both
 * inflate methods create that root and pass it to bind, which can also take a root built
 * elsewhere. bind finds the children one by one and throws at the first id it cannot find, so a
 * binding it returns has every field set. Some ids use camelCase and some snake_case, and each
 * R.id constant must match the id written in the layout.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutConnectMicListBinding implements ViewBinding {
  /**
   * Outer view; bind casts its argument to FrameLayout after all lookups succeed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ShapeFrameLayout flContainer;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rcv;

  /**
   * Declared as plain View, so bind accepts a view of any class under touch_outside and no
   * narrowing cast can fail for it.
   */
  @NonNull
  public final View touchOutside;

  @NonNull
  public final ShapeTextView tvApply;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the nine references unchecked; only bind ensures each is present.
   */
  public LayoutConnectMicListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ShapeFrameLayout flContainer,
      @NonNull FrameLayout flFragmentContainer, @NonNull ImageView ivClose,
      @NonNull RecyclerView rcv, @NonNull View touchOutside, @NonNull ShapeTextView tvApply,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.flContainer = flContainer;
    this.flFragmentContainer = flFragmentContainer;
    this.ivClose = ivClose;
    this.rcv = rcv;
    this.touchOutside = touchOutside;
    this.tvApply = tvApply;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without container layout params.
   */
  @NonNull
  public static LayoutConnectMicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attaching happens after, and only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static LayoutConnectMicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_connect_mic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view of the wrong class under a correct id, for instance a plain TextView under tvApply,
   * fails with ClassCastException rather than the missing-view exception. If only rcv and tv_title
   * were absent, rcv is tried first and is the one reported.
   */
  @NonNull
  public static LayoutConnectMicListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.flContainer;
      ShapeFrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rcv;
      RecyclerView rcv = ViewBindings.findChildViewById(rootView, id);
      if (rcv == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      id = R.id.tvApply;
      ShapeTextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new LayoutConnectMicListBinding((FrameLayout) rootView, contentLayout, flContainer,
          flFragmentContainer, ivClose, rcv, touchOutside, tvApply, tvTitle);
    }
    // Converts the id of the failed lookup into its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
