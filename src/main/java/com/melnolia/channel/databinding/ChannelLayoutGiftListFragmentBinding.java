/*
 * Gives typed access to a RelativeLayout-rooted layout containing a LinearLayout (emptyLayout) and
 * a RecyclerView (rcvList). inflate creates the tree from
 * R.layout.channel_layout_gift_list_fragment and calls bind, which requires both children and
 * stores them through the constructor; a missing one raises NullPointerException naming its id.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;

public final class ChannelLayoutGiftListFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView rcvList;

  public ChannelLayoutGiftListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull RecyclerView rcvList) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.rcvList = rcvList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * emptyLayout is checked before rcvList, so when both are missing the error names empty_layout
   * only.
   */
  @NonNull
  public static ChannelLayoutGiftListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new ChannelLayoutGiftListFragmentBinding((RelativeLayout) rootView, emptyLayout,
          rcvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChannelLayoutGiftListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root, which bind needs; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.channel_layout_gift_list_fragment, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutGiftListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to shape its layout params.
    return inflate(inflater, null, false);
  }
}
