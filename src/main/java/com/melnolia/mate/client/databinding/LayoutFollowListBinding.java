/*
 * Wraps an inflated layout_follow_list view tree in an object whose fields hold its root
 * LinearLayout, a FrameLayout container and a TitleBar. Both inflate overloads build the tree and
 * pass it to bind. bind looks up each required child by id and either constructs the binding or
 * throws, naming the first id it could not find.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.hjq.bar.TitleBar;

public final class LayoutFollowListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout baseMainContainer;

  @NonNull
  public final TitleBar titleBar;

  public LayoutFollowListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout baseMainContainer, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.baseMainContainer = baseMainContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFollowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false still gives the root the parent's
    // layout params, and the returned view stays the inflated root rather than the parent, which
    // bind needs. The root is then added by hand only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFollowListBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.base_main_container;
      FrameLayout baseMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseMainContainer == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new LayoutFollowListBinding((LinearLayout) rootView, baseMainContainer, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
