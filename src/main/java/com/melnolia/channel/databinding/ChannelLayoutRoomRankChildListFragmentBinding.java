/*
 * Inflates the room rank child list fragment layout and holds typed references to its FrameLayout
 * root, a RecyclerView and a SimpleStateView. inflate passes the new tree to bind, which finds the
 * list and then the state view. If either is absent, it throws a NullPointerException with that
 * view's resource name.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class ChannelLayoutRoomRankChildListFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SimpleStateView stateView;

  public ChannelLayoutRoomRankChildListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView list, @NonNull SimpleStateView stateView) {
    this.rootView = rootView;
    this.list = list;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent and no attach mean the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_child_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankChildListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a missing rcv_list is reported as rcv_list, and
    // the state view is never searched for.
    missingId: {
      id = R.id.rcv_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; another root type throws
      // ClassCastException.
      return new ChannelLayoutRoomRankChildListFragmentBinding((FrameLayout) rootView, list,
          stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
