/*
 * Binds the video detail screen's RelativeLayout root to its gift fragment container and its
 * ViewPager2. bind finds both children by id, stops at the first absent one and throws with that
 * id's resource name. The inflate methods create the layout and pass its root to bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;

public final class LayoutMomentVideoDetailActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView giftContainer;

  @NonNull
  public final ViewPager2 viewPager;

  public LayoutMomentVideoDetailActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView giftContainer, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.giftContainer = giftContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentVideoDetailActivityBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      // Children are checked flGift first, then viewPager. If only viewPager is missing, id still
      // holds R.id.viewPager when the block is left, and that name goes into the message.
      id = R.id.flGift;
      FragmentContainerView giftContainer = ViewBindings.findChildViewById(view, id);
      if (giftContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after both lookups succeed, so an instance from bind has neither field null.
      // The root must be a RelativeLayout or the cast throws.
      return new LayoutMomentVideoDetailActivityBinding((RelativeLayout) view, giftContainer,
          viewPager);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutMomentVideoDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentVideoDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the one-argument inflate the parent is null, so the root gets no parent layout params
    // and is never attached.
    View root = inflater.inflate(R.layout.layout_moment_video_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
