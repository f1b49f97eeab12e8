/*
 * Wraps the inflated package row: a LinearLayout root with one ImageView and four TextViews.
 * inflate builds the view tree and hands it to bind. bind looks up the five children in a fixed
 * order and stops at the first one missing, throwing with that view's resource name. An instance
 * therefore exists only when every field was found.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.chat.R;

public final class RevItemPackageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvGiftNum;

  /**
   * Private; bind is the only caller, after all five lookups succeed.
   */
  private RevItemPackageBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv, @NonNull TextView tvGiftName, @NonNull TextView tvPrice, @NonNull TextView tvTime, @NonNull TextView tvGiftNum) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvGiftName = tvGiftName;
    this.tvPrice = tvPrice;
    this.tvTime = tvTime;
    this.tvGiftNum = tvGiftNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevItemPackageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false and done by hand below, so the returned root is the row itself and
    // bind can cast it to LinearLayout.
    View root = inflater.inflate(R.layout.rev_item_package, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevItemPackageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that was missing.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // The layout id tvName fills the field tvGiftName; the other ids match their field names.
      id = R.id.tvName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvGiftNum;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new RevItemPackageBinding((LinearLayout) rootView, iv, tvGiftName, tvPrice, tvTime, tvGiftNum);
    }
    // getResourceName turns the int id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
