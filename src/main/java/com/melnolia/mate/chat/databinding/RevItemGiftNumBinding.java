/*
 * Wraps the inflated gift-count row, a LinearLayout root holding two TextViews. Both inflate
 * overloads build the view tree and pass it to bind. bind finds each child by id and throws if one
 * is absent, so every public field of an instance is non-null.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.chat.R;

public final class RevItemGiftNumBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private, so instances come only from bind, after both children have been found.
   */
  private RevItemGiftNumBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNum, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvNum = tvNum;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemGiftNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemGiftNumBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added by hand below, so root is the layout's own
    // root and not the parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.rev_item_gift_num, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemGiftNumBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out while id still holds the id that failed, so the message below
    // names that view.
    missingId: {
      id = R.id.tvGiftNum;
      // Field names differ from the ids: tvNum comes from tvGiftNum and tvDesc from tvGiftNumDesc.
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvGiftNumDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // A root that is not a LinearLayout gives a ClassCastException here.
      return new RevItemGiftNumBinding((LinearLayout) rootView, tvNum, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
