/*
 * Exposes the RecyclerView list and the SimpleStateView of an online ranking fragment layout whose
 * root is a FrameLayout. Both inflate paths hand the inflated root to bind, which requires
 * rcv_list and then state_view before building the binding.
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

public final class ChannelLayoutRoomRankOnlineFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final SimpleStateView stateView;

  public ChannelLayoutRoomRankOnlineFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rcvList, @NonNull SimpleStateView stateView) {
    this.rootView = rootView;
    this.rcvList = rcvList;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the FrameLayout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_online_fragment, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankOnlineFragmentBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // The list is looked up before the state view, so if both are missing the error names
    // rcv_list.
    missingId: {
      id = R.id.rcv_list;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.state_view;
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException.
      return new ChannelLayoutRoomRankOnlineFragmentBinding((FrameLayout) rootView, rcvList,
          stateView);
    }
    // Only reached by a break; getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
