/*
 * Binds a revenue layout with a diamond image, round avatar, and title and value text views,
 * inflated directly into a caller-supplied parent. Since inflate attaches the layout, the parent
 * becomes rootView and bind searches it for iv_diamond, riv_header, tv_revenue_title and
 * tv_revenue_value in that order, throwing on the first one missing. The root is stored as a plain
 * View because it is whatever container the caller gave.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.channel.R;
import com.melnolia.mate.ui.widget.RoundImageView;

import java.util.Objects;

public final class ChannelLayoutRoomRevenueViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivDiamond;

  @NonNull
  public final RoundImageView rivHeader;

  @NonNull
  public final TextView tvRevenueTitle;

  @NonNull
  public final TextView tvRevenueValue;

  public ChannelLayoutRoomRevenueViewBinding(@NonNull View rootView,
      @NonNull ImageView ivDiamond, @NonNull RoundImageView rivHeader,
      @NonNull TextView tvRevenueTitle, @NonNull TextView tvRevenueValue) {
    this.rootView = rootView;
    this.ivDiamond = ivDiamond;
    this.rivHeader = rivHeader;
    this.tvRevenueTitle = tvRevenueTitle;
    this.tvRevenueValue = tvRevenueValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutRoomRevenueViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent" before any inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to the non-null parent and returns that parent, which is
    // why bind looks up children inside it.
    View root = inflater.inflate(R.layout.channel_layout_room_revenue_view, parent);
    return ChannelLayoutRoomRevenueViewBinding.bind(root);
  }

  @NonNull
  public static ChannelLayoutRoomRevenueViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // If both title and value text views are absent, the error names tv_revenue_title because it
    // is checked first.
    missingId: {
      id = R.id.iv_diamond;
      ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivDiamond == null) {
        break missingId;
      }

      id = R.id.riv_header;
      RoundImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.tv_revenue_title;
      TextView tvRevenueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRevenueTitle == null) {
        break missingId;
      }

      id = R.id.tv_revenue_value;
      TextView tvRevenueValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRevenueValue == null) {
        break missingId;
      }

      // No cast is applied to rootView, so any container type can act as the root.
      return new ChannelLayoutRoomRevenueViewBinding(rootView, ivDiamond, rivHeader, tvRevenueTitle,
          tvRevenueValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
