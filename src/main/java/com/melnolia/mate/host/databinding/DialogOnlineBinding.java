/*
 * Holds final references to the views of the dialog_online layout so callers reach them without
 * further lookups. Both inflate overloads inflate that layout and pass its root to bind. bind
 * finds five required children by id and throws a NullPointerException naming the first one that
 * is absent; otherwise it builds the holder. getRoot then hands back the root LinearLayout.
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

public final class DialogOnlineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RecyclerView onlineList;

  @NonNull
  public final TextView noOnlineText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View giftTopView;

  public DialogOnlineBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIcon,
      @NonNull RecyclerView onlineList, @NonNull TextView noOnlineText,
      @NonNull TextView titleText, @NonNull View giftTopView) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.onlineList = onlineList;
    this.noOnlineText = noOnlineText;
    this.titleText = titleText;
    this.giftTopView = giftTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent without adding it; attaching is done just below as a separate step.
    View root = inflater.inflate(R.layout.dialog_online, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly; the
    // one-argument overload always passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnlineBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so breaking out of this block leaves id
    // holding the missing view's id. Example: if ivClose and revOnline are found but tvNoOnline is
    // not, the block exits there and viewGiftTop is never searched.
    missingId: {
      id = R.id.ivClose;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.revOnline;
      RecyclerView onlineList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (onlineList == null) {
        break missingId;
      }

      id = R.id.tvNoOnline;
      TextView noOnlineText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noOnlineText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewGiftTop;
      View giftTopView = ViewBindings.findChildViewById(rootView, id);
      if (giftTopView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root fails here with a
      // ClassCastException, after every child was found.
      return new DialogOnlineBinding((LinearLayout) rootView, closeIcon, onlineList, noOnlineText,
          titleText, giftTopView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
