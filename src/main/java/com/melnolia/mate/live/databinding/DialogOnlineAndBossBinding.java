/*
 * Binds the dialog_online_and_boss layout. It gives callers a content container, a close icon, a
 * MagicIndicator tab strip, a touch-outside area and a ViewPager2, under a LinearLayout root.
 * inflate builds the tree and calls bind. bind finds the five children in order and throws on the
 * first one absent, so every field of a returned binding is set.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.live.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogOnlineAndBossBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final View touchOutside;

  /**
   * This field is bound from the layout ID vp, not from an ID named viewPager. Renaming the ID in
   * the layout means changing R.id.vp in bind.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public DialogOnlineAndBossBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeConstraintLayout contentLayout, @NonNull ImageView ivClose,
      @NonNull MagicIndicator tabLayout, @NonNull View touchOutside, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivClose = ivClose;
    this.tabLayout = tabLayout;
    this.touchOutside = touchOutside;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnlineAndBossBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnlineAndBossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root for bind. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_online_and_boss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnlineAndBossBinding bind(@NonNull View rootView) {
    int id;
    // id records the ID currently sought, so a break reports the first failing one. The order is
    // content_layout, ivClose, tabLayout, touch_outside, vp.
    missingId: {
      id = R.id.content_layout;
      ShapeConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      // touchOutside is typed as a plain View, so any view type carrying this ID satisfies the
      // lookup.
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogOnlineAndBossBinding((LinearLayout) rootView, contentLayout, ivClose,
          tabLayout, touchOutside, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
