/*
 * Inflates the room notice popup window layout and keeps typed references to its FrameLayout root
 * and five children: a LinearLayout edit layout, a NestedScrollView, the content text, an edit
 * title and a title. inflate passes the new tree to bind, which resolves the children in
 * declaration order. If one is missing, it throws a NullPointerException naming the first missing
 * ID; otherwise it casts the root to FrameLayout and builds the binding.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;

public final class ChannelLayoutRoomNoticePopupWindowBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout editLayout;

  /**
   * Bound from nsv_content. contentText is looked up separately by its own ID, so the binding does
   * not depend on where that text sits in the tree.
   */
  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView editTitle;

  @NonNull
  public final TextView title;

  public ChannelLayoutRoomNoticePopupWindowBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout editLayout, @NonNull NestedScrollView contentScroll,
      @NonNull TextView contentText, @NonNull TextView editTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.contentScroll = contentScroll;
    this.contentText = contentText;
    this.editTitle = editTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomNoticePopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and the caller must
    // attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomNoticePopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false keeps the layout params derived from parent while leaving
    // the attach to addView. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.channel_layout_room_notice_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomNoticePopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress. If ll_edit is found but nsv_content is
    // not, the break leaves id at R.id.nsv_content, and that name appears in the exception.
    missingId: {
      id = R.id.ll_edit;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_edit_title;
      TextView editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ChannelLayoutRoomNoticePopupWindowBinding((FrameLayout) rootView, editLayout,
          contentScroll, contentText, editTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
