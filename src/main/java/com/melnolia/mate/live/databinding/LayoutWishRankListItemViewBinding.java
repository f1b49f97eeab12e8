/*
 * Wraps an inflated rank list item layout whose RelativeLayout root holds a RecyclerView, a
 * RoundImageView and two TextViews, each kept in a final field. Both inflate overloads end in
 * bind, which resolves every child by ID before it builds the instance, so a binding exists only
 * when all four views were found. Callers either inflate through this class or pass bind a view
 * they inflated themselves, then use the fields and place getRoot in their container.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutWishRankListItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final RoundImageView rivHeader;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  public LayoutWishRankListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rcvList, @NonNull RoundImageView rivHeader, @NonNull TextView tvName,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.rcvList = rcvList;
    this.rivHeader = rivHeader;
    this.tvName = tvName;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishRankListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not turned into
    // LayoutParams, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishRankListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always told not to attach, so it returns the layout root rather than the
    // parent, while a given parent still shapes the LayoutParams. Attaching is done by hand here,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_wish_rank_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishRankListItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.rcv_list;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a tree whose root is another type throws
      // ClassCastException here.
      return new LayoutWishRankListItemViewBinding((RelativeLayout) rootView, rcvList, rivHeader,
          tvName, tvValue);
    }
    // Only a break reaches this line, so id holds the failed lookup. For example, with rcv_list
    // found but riv_header absent, the message ends with the riv_header resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
