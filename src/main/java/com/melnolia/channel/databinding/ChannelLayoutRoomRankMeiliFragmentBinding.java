/*
 * Binds a fragment layout with a RelativeLayout root holding a ShapeFrameLayout container, a
 * MagicIndicator tab strip and a ViewPager2. Inflation always ends in bind, which resolves
 * sfl_tab_layout, tab_layout and view_pager in that order and throws on the first that is absent.
 * The fields are final and set once, so the binding reflects only the views found at bind time.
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

public final class ChannelLayoutRoomRankMeiliFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeFrameLayout sflTabLayout;

  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public ChannelLayoutRoomRankMeiliFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeFrameLayout sflTabLayout, @NonNull MagicIndicator tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.sflTabLayout = sflTabLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRankMeiliFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutRoomRankMeiliFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the fragment root as the result; the parent, if any, only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.channel_layout_room_rank_meili_fragment, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRankMeiliFragmentBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // A failed lookup leaves id on the failing view, e.g. a missing tab_layout leaves view_pager
    // unchecked and the error names tab_layout.
    missingId: {
      id = R.id.sfl_tab_layout;
      ShapeFrameLayout sflTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sflTabLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a RelativeLayout.
      return new ChannelLayoutRoomRankMeiliFragmentBinding((RelativeLayout) rootView, sflTabLayout,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
