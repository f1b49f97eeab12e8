/*
 * Binds the dmenu gift dialog layout: a LinearLayout root with a close icon, a bottom layout, a
 * gift RecyclerView, cancel and confirm texts, a title text and a plain View with id viewGiftTop.
 * Construction runs from inflate to bind to the constructor. bind resolves seven ids in order, and
 * only a full set reaches the constructor. Instances share no state, and each bind call does fresh
 * lookups on the tree it is given.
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
import com.hjq.shape.view.ShapeTextView;

public final class DialogDmenuGiftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RecyclerView giftList;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ShapeTextView confirmButton;

  @NonNull
  public final TextView titleText;

  /**
   * Typed only as View, so callers get no widget-specific methods, and the lookup accepts any view
   * class with that id.
   */
  @NonNull
  public final View giftTopView;

  public DialogDmenuGiftBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout bottomLayout, @NonNull RecyclerView giftList,
      @NonNull TextView cancelButton, @NonNull ShapeTextView confirmButton,
      @NonNull TextView titleText, @NonNull View giftTopView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.bottomLayout = bottomLayout;
    this.giftList = giftList;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.giftTopView = giftTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDmenuGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDmenuGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here is also used only for layout params; if attachToParent is true but parent is
    // null, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_dmenu_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDmenuGiftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // giftList comes from id revGift; if a view of another class holds that id, this assignment
      // fails with ClassCastException instead of the missing-view NullPointerException.
      id = R.id.revGift;
      RecyclerView giftList = ViewBindings.findChildViewById(rootView, id);
      if (giftList == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      ShapeTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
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

      // Reached only when all seven lookups returned non-null; the root itself must also be a
      // LinearLayout for this cast to pass.
      return new DialogDmenuGiftBinding((LinearLayout) rootView, closeButton, bottomLayout,
          giftList, cancelButton, confirmButton, titleText, giftTopView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
