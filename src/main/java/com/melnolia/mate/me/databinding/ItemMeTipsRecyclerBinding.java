/*
 * Binds item_me_tips_recycler, which has a single required TextView, tipsView, inside a
 * FrameLayout root. inflate leaves attaching to an explicit addView so that bind gets the layout
 * root. bind throws NullPointerException naming tipsView when that view is absent.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.me.R;

/**
 * View binding of item_me_tips_recycler.xml.
 */
public final class ItemMeTipsRecyclerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tipsView;

  private ItemMeTipsRecyclerBinding(@NonNull FrameLayout rootView, @NonNull TextView tipsView) {
    this.rootView = rootView;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeTipsRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeTipsRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_me_tips_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeTipsRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tipsView;
      // Searches only beneath rootView; a root that itself carried this id would not match.
      TextView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      // Reached only when tipsView was found. The root must be a FrameLayout for this cast to
      // succeed.
      return new ItemMeTipsRecyclerBinding((FrameLayout) rootView, tipsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
