/*
 * Binds the dmenu activity layout to typed fields: a ConstraintLayout root holding a RecyclerView,
 * a StateView and a TitleBar. Callers can then reach these views without doing their own lookups.
 * Either inflate overload builds the view tree and passes it to bind, which resolves each child by
 * id and fails fast when one is absent. A caller that already holds an inflated tree can call bind
 * directly. The instance only keeps the references and returns the root through getRoot.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.melnolia.mate.ui.widget.StateView;
import com.hjq.bar.TitleBar;

public final class ActivityDmenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final TitleBar titleBar;

  public ActivityDmenuBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView menuList,
      @NonNull StateView stateView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.menuList = menuList;
    this.stateView = stateView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the parent only supplies layout params
    // and the returned view is the layout's own root rather than the parent; bind depends on that,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDmenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.menuRev;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityDmenuBinding((ConstraintLayout) rootView, menuList, stateView, titleBar);
    }
    // Example: if menuRev and stateView are found but titleBar is not, id still holds
    // R.id.titleBar and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
