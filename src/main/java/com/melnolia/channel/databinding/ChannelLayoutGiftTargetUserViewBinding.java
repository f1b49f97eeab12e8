/*
 * Binds the target user views directly onto an existing parent instead of onto a separate root of
 * their own. inflate inflates the layout into parent and then binds parent itself, so rootView and
 * getRoot return that parent. bind requires header_border, iv_header, iv_selected and tv_tag and
 * throws NullPointerException naming the first that is absent.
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

public final class ChannelLayoutGiftTargetUserViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind received, with no cast applied.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View headerBorder;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvTag;

  public ChannelLayoutGiftTargetUserViewBinding(@NonNull View rootView,
      @NonNull View headerBorder, @NonNull RoundImageView ivHeader, @NonNull ImageView ivSelected,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.headerBorder = headerBorder;
    this.ivHeader = ivHeader;
    this.ivSelected = ivSelected;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups run under rootView, so when rootView is a shared parent, views that parent already
   * held are searched as well.
   */
  @NonNull
  public static ChannelLayoutGiftTargetUserViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_border;
      View headerBorder = ViewBindings.findChildViewById(rootView, id);
      if (headerBorder == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // No cast is made, so any View type is accepted as the root.
      return new ChannelLayoutGiftTargetUserViewBinding(rootView, headerBorder, ivHeader, ivSelected,
          tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * There is no attachToParent flag and no parentless overload: parent is mandatory because the
   * layout is attached to it during inflation.
   */
  @NonNull
  public static ChannelLayoutGiftTargetUserViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a message naming parent, before the inflater is used.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument inflate attaches the layout, and its return value
    // is ignored because the binding is built from parent.
    inflater.inflate(R.layout.channel_layout_gift_target_user_view, parent);
    return bind(parent);
  }
}
