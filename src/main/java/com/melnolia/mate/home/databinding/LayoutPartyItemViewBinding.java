/*
 * Holds the eleven views of a party list item under a RelativeLayout root: the cover and user
 * header images, the category badge with its icon and text, the channel name, hot value and user
 * name texts, their containing layouts and a bottom shadow. bind looks up each child by id in a
 * fixed order and builds the object only when all eleven are present. The first missing one ends
 * the search, and its resource name goes into a NullPointerException. Both inflate overloads route
 * through bind, so inflated items and bound items pass the same checks.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeView;

public final class LayoutPartyItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeView bottomShadow;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final LinearLayout roomHotLayout;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final RoundImageView coverImage;

  @NonNull
  public final RoundImageView userHeaderImage;

  @NonNull
  public final ShapeLinearLayout channelCategoryLayout;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView channelNameText;

  @NonNull
  public final TextView hotValueText;

  @NonNull
  public final TextView userNameText;

  /**
   * Stores the views as given. Several parameters share a type (two LinearLayouts, two
   * RoundImageViews, four TextViews), so the position of each argument decides which field it
   * fills.
   */
  public LayoutPartyItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeView bottomShadow, @NonNull ImageView categoryIcon,
      @NonNull LinearLayout roomHotLayout, @NonNull LinearLayout userInfoLayout,
      @NonNull RoundImageView coverImage, @NonNull RoundImageView userHeaderImage,
      @NonNull ShapeLinearLayout channelCategoryLayout, @NonNull TextView categoryText,
      @NonNull TextView channelNameText, @NonNull TextView hotValueText,
      @NonNull TextView userNameText) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.categoryIcon = categoryIcon;
    this.roomHotLayout = roomHotLayout;
    this.userInfoLayout = userInfoLayout;
    this.coverImage = coverImage;
    this.userHeaderImage = userHeaderImage;
    this.channelCategoryLayout = channelCategoryLayout;
    this.categoryText = categoryText;
    this.channelNameText = channelNameText;
    this.hotValueText = hotValueText;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPartyItemViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.bottom_shadow;
      // findChildViewById is generic, so the cast to ShapeView happens at this assignment. If the
      // layout declares a different class under this id, a ClassCastException is thrown here
      // rather than reaching the null check.
      ShapeView bottomShadow = ViewBindings.findChildViewById(view, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.iv_category_icon;
      ImageView categoryIcon = ViewBindings.findChildViewById(view, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.ll_room_hot;
      LinearLayout roomHotLayout = ViewBindings.findChildViewById(view, id);
      if (roomHotLayout == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(view, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // The search is strictly sequential. For example, if both riv_cover and tv_user_name are
      // absent, only riv_cover is reported, because the block is left before tv_user_name is
      // looked up.
      id = R.id.riv_cover;
      RoundImageView coverImage = ViewBindings.findChildViewById(view, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.riv_user_header;
      RoundImageView userHeaderImage = ViewBindings.findChildViewById(view, id);
      if (userHeaderImage == null) {
        break missingId;
      }

      id = R.id.sll_channel_categiry;
      // Typed as the shape library's ShapeLinearLayout, so the layout must declare that class, or
      // a subclass, under sll_channel_categiry for this assignment to succeed.
      ShapeLinearLayout channelCategoryLayout = ViewBindings.findChildViewById(view, id);
      if (channelCategoryLayout == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView categoryText = ViewBindings.findChildViewById(view, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.tv_channel_name;
      TextView channelNameText = ViewBindings.findChildViewById(view, id);
      if (channelNameText == null) {
        break missingId;
      }

      id = R.id.tv_hot_value;
      TextView hotValueText = ViewBindings.findChildViewById(view, id);
      if (hotValueText == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView userNameText = ViewBindings.findChildViewById(view, id);
      if (userNameText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Because several neighbours
      // share a type, swapping two of them would still compile but wire the wrong views to the
      // fields.
      return new LayoutPartyItemViewBinding((RelativeLayout) view, bottomShadow, categoryIcon,
          roomHotLayout, userInfoLayout, coverImage, userHeaderImage, channelCategoryLayout,
          categoryText, channelNameText, hotValueText, userNameText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutPartyItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPartyItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here; the root is added to it by the addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_party_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
