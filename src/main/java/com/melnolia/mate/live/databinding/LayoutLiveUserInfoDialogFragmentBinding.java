/*
 * Collects the twenty-four child views of the live user info dialog, plus its ShapeRelativeLayout
 * root, into one object of final fields. inflate builds the tree from the layout resource and
 * delegates to bind, which fetches each child by id in a fixed sequence and stops at the first one
 * absent. bind only builds a holder once every lookup has succeeded. Callers then read the fields
 * directly instead of repeating lookups, and since the fields are final, a holder stays tied to
 * the tree it was built from.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.widget.UserSpecialEffectsView;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class LayoutLiveUserInfoDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final ShapeRelativeLayout rootView;

  /**
   * Fields, constructor parameters and the lookups in bind all follow the same alphabetical order
   * by field name; a new view belongs at the matching position in all three.
   */
  @NonNull
  public final FrameLayout flClose;

  /**
   * hostFansTag and hostGiftTag are the two children typed as ShapeRelativeLayout, the same class
   * as the root.
   */
  @NonNull
  public final ShapeRelativeLayout hostFansTag;

  @NonNull
  public final ShapeRelativeLayout hostGiftTag;

  @NonNull
  public final LinearLayout hostSpecial;

  @NonNull
  public final RoundImageView ivHeader;

  /**
   * line and navigationBar are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llOperate;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final View navigationBar;

  /**
   * tagFans and tagGift are plain ImageViews, while ivHeader is a RoundImageView; if a view of
   * another class carries one of these ids, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView tagFans;

  @NonNull
  public final ImageView tagGift;

  @NonNull
  public final TextView tvAt;

  @NonNull
  public final TextView tvBlock;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvFansDes;

  @NonNull
  public final TextView tvFansTitle;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTagDes;

  @NonNull
  public final TextView tvTagTitle;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final UserSpecialEffectsView userSpecialEffectsView;

  /**
   * Takes its twenty-five views positionally; eleven adjacent parameters are TextViews, so
   * swapping two of them still compiles and binds the wrong view to a field.
   */
  public LayoutLiveUserInfoDialogFragmentBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull FrameLayout flClose, @NonNull ShapeRelativeLayout hostFansTag,
      @NonNull ShapeRelativeLayout hostGiftTag, @NonNull LinearLayout hostSpecial,
      @NonNull RoundImageView ivHeader, @NonNull View line, @NonNull LinearLayout llName,
      @NonNull LinearLayout llOperate, @NonNull LinearLayout llTags, @NonNull View navigationBar,
      @NonNull ImageView tagFans, @NonNull ImageView tagGift, @NonNull TextView tvAt,
      @NonNull TextView tvBlock, @NonNull TextView tvChat, @NonNull TextView tvFansDes,
      @NonNull TextView tvFansTitle, @NonNull TextView tvFlag, @NonNull TextView tvFollow,
      @NonNull TextView tvName, @NonNull TextView tvTagDes, @NonNull TextView tvTagTitle,
      @NonNull TextView tvUserId, @NonNull UserSpecialEffectsView userSpecialEffectsView) {
    this.rootView = rootView;
    this.flClose = flClose;
    this.hostFansTag = hostFansTag;
    this.hostGiftTag = hostGiftTag;
    this.hostSpecial = hostSpecial;
    this.ivHeader = ivHeader;
    this.line = line;
    this.llName = llName;
    this.llOperate = llOperate;
    this.llTags = llTags;
    this.navigationBar = navigationBar;
    this.tagFans = tagFans;
    this.tagGift = tagGift;
    this.tvAt = tvAt;
    this.tvBlock = tvBlock;
    this.tvChat = tvChat;
    this.tvFansDes = tvFansDes;
    this.tvFansTitle = tvFansTitle;
    this.tvFlag = tvFlag;
    this.tvFollow = tvFollow;
    this.tvName = tvName;
    this.tvTagDes = tvTagDes;
    this.tvTagTitle = tvTagTitle;
    this.tvUserId = tvUserId;
    this.userSpecialEffectsView = userSpecialEffectsView;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveUserInfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveUserInfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params; attaching is left to addView below so
    // that bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_live_user_info_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveUserInfoDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so when several ids are absent only the first in this sequence
    // is reported; for example, missing fl_close and tv_name yields a message about fl_close.
    missingId: {
      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.host_fans_tag;
      ShapeRelativeLayout hostFansTag = ViewBindings.findChildViewById(rootView, id);
      if (hostFansTag == null) {
        break missingId;
      }

      id = R.id.host_gift_tag;
      ShapeRelativeLayout hostGiftTag = ViewBindings.findChildViewById(rootView, id);
      if (hostGiftTag == null) {
        break missingId;
      }

      id = R.id.host_special;
      LinearLayout hostSpecial = ViewBindings.findChildViewById(rootView, id);
      if (hostSpecial == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_operate;
      LinearLayout llOperate = ViewBindings.findChildViewById(rootView, id);
      if (llOperate == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      View navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.tag_fans;
      ImageView tagFans = ViewBindings.findChildViewById(rootView, id);
      if (tagFans == null) {
        break missingId;
      }

      id = R.id.tag_gift;
      ImageView tagGift = ViewBindings.findChildViewById(rootView, id);
      if (tagGift == null) {
        break missingId;
      }

      id = R.id.tv_at;
      TextView tvAt = ViewBindings.findChildViewById(rootView, id);
      if (tvAt == null) {
        break missingId;
      }

      id = R.id.tv_block;
      TextView tvBlock = ViewBindings.findChildViewById(rootView, id);
      if (tvBlock == null) {
        break missingId;
      }

      // This id is camel-case unlike its neighbours; the R.id constant has to match the layout's
      // id spelling exactly, or the lookup returns null and bind throws.
      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_fans_des;
      TextView tvFansDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFansDes == null) {
        break missingId;
      }

      id = R.id.tv_fans_title;
      TextView tvFansTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFansTitle == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag_des;
      TextView tvTagDes = ViewBindings.findChildViewById(rootView, id);
      if (tvTagDes == null) {
        break missingId;
      }

      id = R.id.tv_tag_title;
      TextView tvTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twenty-four children resolved.
      id = R.id.user_special_effects_view;
      UserSpecialEffectsView userSpecialEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (userSpecialEffectsView == null) {
        break missingId;
      }

      // Casts the root to ShapeRelativeLayout; bind on a tree whose root is another class throws
      // ClassCastException instead of the missing-view error.
      return new LayoutLiveUserInfoDialogFragmentBinding((ShapeRelativeLayout) rootView, flClose,
          hostFansTag, hostGiftTag, hostSpecial, ivHeader, line, llName, llOperate, llTags,
          navigationBar, tagFans, tagGift, tvAt, tvBlock, tvChat, tvFansDes, tvFansTitle, tvFlag,
          tvFollow, tvName, tvTagDes, tvTagTitle, tvUserId, userSpecialEffectsView);
    }
    // getResourceName returns the qualified name in the form package:id/entry, so the message
    // names the exact view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
