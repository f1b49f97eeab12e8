/*
 * Binds the album detail list item layout by finding five required child views under a
 * RelativeLayout root and holding them in final fields. Inflation always goes through bind, which
 * checks the views in a fixed order and stops at the first one that is absent. The binding holds
 * no other state, and getRoot returns the root passed to bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutAlbumDetailItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RoundImageView ivCover;

  @NonNull
  public final LinearLayout llAuthorInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlayNum;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns fields without any null checks; callers outside bind must supply real views
   * themselves.
   */
  public LayoutAlbumDetailItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView ivCover, @NonNull LinearLayout llAuthorInfo, @NonNull TextView tvName,
      @NonNull TextView tvPlayNum, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.llAuthorInfo = llAuthorInfo;
    this.tvName = tvName;
    this.tvPlayNum = tvPlayNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlbumDetailItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, so it has no parent layout params
    // until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumDetailItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params here; the explicit addView below then
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_album_detail_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumDetailItemViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is overwritten before every lookup, so after a break it holds the id of the missing view;
    // for example, with iv_cover and ll_author_info present but tv_name absent, the error names
    // tv_name and neither text view after it is searched.
    missingId: {
      id = R.id.iv_cover;
      RoundImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_author_info;
      LinearLayout llAuthorInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAuthorInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_play_num;
      TextView tvPlayNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayNum == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached after all five views were found; the root must actually be a RelativeLayout
      // or the cast fails.
      return new LayoutAlbumDetailItemViewBinding((RelativeLayout) rootView, ivCover, llAuthorInfo,
          tvName, tvPlayNum, tvTitle);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
