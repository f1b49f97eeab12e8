/*
 * Inflates the item_host_dmenu layout and binds its SwipeMenuLayout root plus seven child views
 * found by id. Both inflate overloads end in bind, which looks the children up in a fixed order.
 * It either returns a fully filled binding or throws, naming the first id it could not find.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.solrovia.swipe.SwipeMenuLayout;

public final class ItemHostDmenuBinding implements ViewBinding {
  @NonNull
  public final SwipeMenuLayout rootView;

  @NonNull
  public final FrameLayout deleteLayout;

  @NonNull
  public final FrameLayout dragLayout;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final SwipeMenuLayout swipeLayout;

  @NonNull
  public final TextView numText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final TextView titleText;

  public ItemHostDmenuBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull FrameLayout deleteLayout, @NonNull FrameLayout dragLayout,
      @NonNull ImageView giftImage, @NonNull SwipeMenuLayout swipeLayout,
      @NonNull TextView numText, @NonNull TextView priceText, @NonNull TextView sortText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.dragLayout = dragLayout;
    this.giftImage = giftImage;
    this.swipeLayout = swipeLayout;
    this.numText = numText;
    this.priceText = priceText;
    this.sortText = sortText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHostDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHostDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false means bind always receives the item root rather than the
    // parent; when attachment is asked for, the root is added afterwards, so parent must not be
    // null.
    View root = inflater.inflate(R.layout.item_host_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHostDmenuBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw. Lookups run flDelete, flDrag, ivGift, tvNum, tvPrice, tvSort, tvTitle, so if flDelete
    // and tvPrice were both missing, only flDelete would be reported.
    missingId: {
      id = R.id.flDelete;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none has the id.
      FrameLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.flDrag;
      FrameLayout dragLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragLayout == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      // swipeLayout is not looked up by id: it is the root itself, so rootView and swipeLayout
      // refer to the same view, and a root of another type fails here with ClassCastException.
      SwipeMenuLayout swipeLayout = (SwipeMenuLayout) rootView;

      id = R.id.tvNum;
      TextView numText = ViewBindings.findChildViewById(rootView, id);
      if (numText == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemHostDmenuBinding((SwipeMenuLayout) rootView, deleteLayout, dragLayout,
          giftImage, swipeLayout, numText, priceText, sortText, titleText);
    }
    // Turns the failing id into its full resource name, such as "com.melnolia.mate.host:id/tvNum",
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
