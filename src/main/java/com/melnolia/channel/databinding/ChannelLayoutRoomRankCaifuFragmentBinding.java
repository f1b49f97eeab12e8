/*
 * Inflates the room rank caifu fragment layout and holds typed references to its RelativeLayout
 * root, the ShapeFrameLayout bound from sfl_tab_layout, a MagicIndicator and a ViewPager2. bind
 * resolves the three children in order and stops at the first one that is absent, throwing a
 * NullPointerException with its resource name. Nothing here links the indicator to the pager.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.channel.R;
import com.hjq.shape.layout.ShapeFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ChannelLayoutRoomRankCaifuFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Looked up by its own ID, separately from tabIndicator, so the binding does not require the
   * indicator to sit inside this frame.
   */
  @NonNull
  public final ShapeFrameLayout tabFrame;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final ViewPager2 pager;

  public ChannelLayoutRoomRankCaifuFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeFrameLayout tabFrame, @NonNull MagicIndicator tabIndicator,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.tabFrame = tabFrame;
    this.tabIndicator = tabIndicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankCaifuFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankCaifuFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. attachToParent true requires a non-null parent, because the
    // attach goes through addView.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_caifu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankCaifuFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sfl_tab_layout;
      ShapeFrameLayout tabFrame = ViewBindings.findChildViewById(rootView, id);
      if (tabFrame == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast throws ClassCastException if the layout
      // root is not a RelativeLayout.
      return new ChannelLayoutRoomRankCaifuFragmentBinding((RelativeLayout) rootView, tabFrame,
          tabIndicator, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
