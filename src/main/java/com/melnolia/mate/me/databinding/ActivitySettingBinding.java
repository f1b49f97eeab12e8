/*
 * Gives typed access to the settings layout, whose root is a RelativeLayout. Four of its entries
 * are included sub-layouts: bind finds each one's root by id and wraps it in an
 * ItemSettingBinding, so callers reach those rows' inner views through nested bindings. The
 * remaining entries are plain views found the same way. inflate creates the layout and hands its
 * root to bind, which throws, naming the first id it cannot find.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hjq.bar.TitleBar;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding over the included row's root rather than the row view itself; its own fields
   * give access to the row's children.
   */
  @NonNull
  public final ItemSettingBinding rlCheckVersion;

  @NonNull
  public final ItemSettingBinding rlPrivacyPolicy;

  @NonNull
  public final ItemSettingBinding rlQuestion;

  @NonNull
  public final ItemSettingBinding rlTermsService;

  @NonNull
  public final SwitchMaterial swit;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvMoreSetting;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the given views and nested bindings as passed, without checking them.
   */
  public ActivitySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemSettingBinding rlCheckVersion, @NonNull ItemSettingBinding rlPrivacyPolicy,
      @NonNull ItemSettingBinding rlQuestion, @NonNull ItemSettingBinding rlTermsService,
      @NonNull SwitchMaterial swit, @NonNull TitleBar titleBar, @NonNull TextView tvLogOut,
      @NonNull TextView tvMoreSetting, @NonNull TextView tvNotice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rlCheckVersion = rlCheckVersion;
    this.rlPrivacyPolicy = rlPrivacyPolicy;
    this.rlQuestion = rlQuestion;
    this.rlTermsService = rlTermsService;
    this.swit = swit;
    this.titleBar = titleBar;
    this.tvLogOut = tvLogOut;
    this.tvMoreSetting = tvMoreSetting;
    this.tvNotice = tvNotice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout's root, which bind needs;
    // attaching to parent is done separately below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then holds the missing view's id.
    int id;
    // Example of the stop-at-first-miss rule: if rl_check_version and rl_privacy_policy are found
    // but rl_question is not, id holds R.id.rl_question at the break, the two rows already bound
    // are discarded, and the message names rl_question.
    missingId: {
      id = R.id.rl_check_version;
      // Kept as a plain View because it only serves as the include's root; its typed children come
      // from the nested bind below.
      View rlCheckVersion = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckVersion == null) {
        break missingId;
      }
      // Bound before the next lookup, so anything ItemSettingBinding.bind throws passes straight
      // out of this method before later ids are checked, without going through the missing-id path
      // here.
      ItemSettingBinding binding_rlCheckVersion = ItemSettingBinding.bind(rlCheckVersion);

      id = R.id.rl_privacy_policy;
      View rlPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacyPolicy == null) {
        break missingId;
      }
      ItemSettingBinding binding_rlPrivacyPolicy = ItemSettingBinding.bind(rlPrivacyPolicy);

      id = R.id.rl_question;
      View rlQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rlQuestion == null) {
        break missingId;
      }
      ItemSettingBinding binding_rlQuestion = ItemSettingBinding.bind(rlQuestion);

      id = R.id.rl_terms_service;
      View rlTermsService = ViewBindings.findChildViewById(rootView, id);
      if (rlTermsService == null) {
        break missingId;
      }
      ItemSettingBinding binding_rlTermsService = ItemSettingBinding.bind(rlTermsService);

      id = R.id.swit;
      SwitchMaterial swit = ViewBindings.findChildViewById(rootView, id);
      if (swit == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_logOut;
      TextView tvLogOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLogOut == null) {
        break missingId;
      }

      id = R.id.tv_more_setting;
      TextView tvMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreSetting == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivitySettingBinding((RelativeLayout) rootView, binding_rlCheckVersion,
          binding_rlPrivacyPolicy, binding_rlQuestion, binding_rlTermsService, swit, titleBar,
          tvLogOut, tvMoreSetting, tvNotice, tvTitle);
    }
    // getResourceName gives the id's package:type/entry name, so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
