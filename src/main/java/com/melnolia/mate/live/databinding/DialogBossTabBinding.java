/*
 * Holds typed references to the dialog_boss_tab layout: a MagicIndicator tab strip and a
 * ViewPager2 inside a ConstraintLayout root. inflate creates the layout, and bind looks up both
 * children. The holder is built only when both exist; otherwise bind throws with the missing id's
 * name.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogBossTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public DialogBossTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBossTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBossTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching is a separate addView call that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_boss_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBossTabBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing.
    int id;
    // The tab strip is checked first, so when both views are absent only tabLayout is reported.
    missingId: {
      id = R.id.tabLayout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The pager's layout id is vp, not viewPager, so a missing-view error for it names vp.
      id = R.id.vp;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the inflated root to be a ConstraintLayout.
      return new DialogBossTabBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
