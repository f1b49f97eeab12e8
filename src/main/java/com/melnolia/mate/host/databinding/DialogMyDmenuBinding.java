/*
 * Binds the my-dmenu dialog layout: a LinearLayout root with a close icon, a menu RecyclerView, a
 * StateView, description and title texts, and a viewGiftTop view. inflate passes the new tree to
 * bind, which confirms all six children exist before construction. After a successful bind, code
 * using the fields needs no null checks. A tree inflated elsewhere can be bound by calling bind
 * directly with its root.
 */
package com.melnolia.mate.host.databinding;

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

import com.melnolia.mate.host.R;
import com.melnolia.mate.ui.widget.StateView;

public final class DialogMyDmenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Read from id revMenu, while the activity binding's menuList field comes from menuRev.
   */
  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View giftTopView;

  public DialogMyDmenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull RecyclerView menuList, @NonNull StateView stateView, @NonNull TextView descText,
      @NonNull TextView titleText, @NonNull View giftTopView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.menuList = menuList;
    this.stateView = stateView;
    this.descText = descText;
    this.titleText = titleText;
    this.giftTopView = giftTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root stays detached; true requires a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_my_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyDmenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.revMenu;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // descText comes from id tvMenuDesc. Example: a layout lacking only tvMenuDesc passes the
      // first three lookups, then exits here with id set to R.id.tvMenuDesc.
      id = R.id.tvMenuDesc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewGiftTop;
      View giftTopView = ViewBindings.findChildViewById(rootView, id);
      if (giftTopView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all six lookups
      // have succeeded.
      return new DialogMyDmenuBinding((LinearLayout) rootView, closeButton, menuList, stateView,
          descText, titleText, giftTopView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
