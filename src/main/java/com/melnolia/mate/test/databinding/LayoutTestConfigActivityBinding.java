/*
 * Binds a screen layout whose LinearLayout root holds a FrameLayout, seven RelativeLayout views
 * and five TextView views, each exposed as a public final field. Inflating goes through bind, and
 * bind checks all thirteen ids in order before calling the constructor. Callers therefore get
 * either a fully populated binding or an exception naming the first absent view. Beyond these
 * fields there is no state; the object only holds references into the view tree it was built from.
 */
package com.melnolia.mate.test.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.test.R;

public final class LayoutTestConfigActivityBinding implements ViewBinding {
  /**
   * Same view that was passed to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RelativeLayout rlApiHost;

  @NonNull
  public final RelativeLayout rlAppInfo;

  @NonNull
  public final RelativeLayout rlClearMediaCache;

  @NonNull
  public final RelativeLayout rlClearOpLimit;

  @NonNull
  public final RelativeLayout rlClearRecommendLive;

  @NonNull
  public final RelativeLayout rlDeviceId;

  @NonNull
  public final RelativeLayout rlIso;

  @NonNull
  public final TextView tvApiHost;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvIso;

  @NonNull
  public final TextView tvTitle;

  public LayoutTestConfigActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBack, @NonNull RelativeLayout rlApiHost,
      @NonNull RelativeLayout rlAppInfo, @NonNull RelativeLayout rlClearMediaCache,
      @NonNull RelativeLayout rlClearOpLimit, @NonNull RelativeLayout rlClearRecommendLive,
      @NonNull RelativeLayout rlDeviceId, @NonNull RelativeLayout rlIso,
      @NonNull TextView tvApiHost, @NonNull TextView tvApply, @NonNull TextView tvDeviceId,
      @NonNull TextView tvIso, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.rlApiHost = rlApiHost;
    this.rlAppInfo = rlAppInfo;
    this.rlClearMediaCache = rlClearMediaCache;
    this.rlClearOpLimit = rlClearOpLimit;
    this.rlClearRecommendLive = rlClearRecommendLive;
    this.rlDeviceId = rlDeviceId;
    this.rlIso = rlIso;
    this.tvApiHost = tvApiHost;
    this.tvApply = tvApply;
    this.tvDeviceId = tvDeviceId;
    this.tvIso = tvIso;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTestConfigActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates without a parent; the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTestConfigActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because the view is added on the next
    // lines; the parent argument still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.layout_test_config_activity, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTestConfigActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the exception below.
    int id;
    // Lookups go fl_back, then the seven RelativeLayout views, then the five text views; id is
    // updated before each lookup, so on a break it holds the first missing id. For instance if
    // every RelativeLayout exists but tv_apply does not, tv_api_host passes, tv_apply breaks, and
    // tv_device_id, tv_iso and tv_title are never checked.
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.rl_api_host;
      RelativeLayout rlApiHost = ViewBindings.findChildViewById(rootView, id);
      if (rlApiHost == null) {
        break missingId;
      }

      id = R.id.rl_app_info;
      RelativeLayout rlAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlAppInfo == null) {
        break missingId;
      }

      id = R.id.rl_clear_media_cache;
      RelativeLayout rlClearMediaCache = ViewBindings.findChildViewById(rootView, id);
      if (rlClearMediaCache == null) {
        break missingId;
      }

      id = R.id.rl_clear_op_limit;
      RelativeLayout rlClearOpLimit = ViewBindings.findChildViewById(rootView, id);
      if (rlClearOpLimit == null) {
        break missingId;
      }

      id = R.id.rl_clear_recommend_live;
      RelativeLayout rlClearRecommendLive = ViewBindings.findChildViewById(rootView, id);
      if (rlClearRecommendLive == null) {
        break missingId;
      }

      id = R.id.rl_device_id;
      RelativeLayout rlDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (rlDeviceId == null) {
        break missingId;
      }

      id = R.id.rl_iso;
      RelativeLayout rlIso = ViewBindings.findChildViewById(rootView, id);
      if (rlIso == null) {
        break missingId;
      }

      id = R.id.tv_api_host;
      TextView tvApiHost = ViewBindings.findChildViewById(rootView, id);
      if (tvApiHost == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_iso;
      TextView tvIso = ViewBindings.findChildViewById(rootView, id);
      if (tvIso == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups return non-null; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutTestConfigActivityBinding((LinearLayout) rootView, flBack, rlApiHost,
          rlAppInfo, rlClearMediaCache, rlClearOpLimit, rlClearRecommendLive, rlDeviceId, rlIso,
          tvApiHost, tvApply, tvDeviceId, tvIso, tvTitle);
    }
    // A missing view is reported as a NullPointerException carrying the resource name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
