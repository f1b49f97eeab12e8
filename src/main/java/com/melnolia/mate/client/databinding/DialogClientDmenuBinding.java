/*
 * Binds the dialog_client_dmenu layout to typed fields: a close icon, the menu RecyclerView, a
 * StateView, an order button, a title and a top view. Both inflate overloads end in bind, and a
 * caller may also pass an already inflated root straight to bind. bind resolves the six ids in a
 * fixed order and either builds the instance or throws. The fields are final, and getRoot returns
 * the root that bind cast.
 */
package com.melnolia.mate.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.client.R;
import com.melnolia.mate.ui.widget.StateView;
import com.hjq.shape.view.ShapeTextView;

public final class DialogClientDmenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView revMenu;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final ShapeTextView tvOrder;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewGiftTop;

  public DialogClientDmenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView revMenu, @NonNull StateView stateView, @NonNull ShapeTextView tvOrder,
      @NonNull TextView tvTitle, @NonNull View viewGiftTop) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.revMenu = revMenu;
    this.stateView = stateView;
    this.tvOrder = tvOrder;
    this.tvTitle = tvTitle;
    this.viewGiftTop = viewGiftTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClientDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClientDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately lets parent still shape the root's layout
    // params while the flag alone decides attachment; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_client_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClientDmenuBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.revMenu;
      RecyclerView revMenu = ViewBindings.findChildViewById(rootView, id);
      if (revMenu == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tvOrder;
      ShapeTextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewGiftTop;
      View viewGiftTop = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftTop == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the
      // layout's top element is not a LinearLayout.
      return new DialogClientDmenuBinding((LinearLayout) rootView, ivClose, revMenu, stateView,
          tvOrder, tvTitle, viewGiftTop);
    }
    // id still holds the first lookup that failed: if ivClose is found but revMenu is not, the
    // message names revMenu and the later four ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
