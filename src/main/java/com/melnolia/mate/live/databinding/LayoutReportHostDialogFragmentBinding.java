/*
 * Exposes the layout_report_host_dialog_fragment layout: a LinearLayout root with ban,
 * clear_danmu, exit and report LinearLayout rows plus a cancel TextView. bind looks up the five
 * children in a fixed order (ll_ban, ll_clear_danmu, ll_exit, ll_report, tv_cancel) and builds the
 * holder only when every one is found. Otherwise it throws NullPointerException with the resource
 * name of the first id not found. Both inflate overloads inflate the layout and return bind's
 * result.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

public final class LayoutReportHostDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBan;

  @NonNull
  public final LinearLayout llClearDanmu;

  @NonNull
  public final LinearLayout llExit;

  @NonNull
  public final LinearLayout llReport;

  @NonNull
  public final TextView tvCancel;

  public LayoutReportHostDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBan, @NonNull LinearLayout llClearDanmu, @NonNull LinearLayout llExit,
      @NonNull LinearLayout llReport, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llBan = llBan;
    this.llClearDanmu = llClearDanmu;
    this.llExit = llExit;
    this.llReport = llReport;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReportHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReportHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_report_host_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the view was added, so a missing child still throws while the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static LayoutReportHostDialogFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ll_ban;
      LinearLayout llBan = ViewBindings.findChildViewById(rootView, id);
      if (llBan == null) {
        break missingId;
      }

      id = R.id.ll_clear_danmu;
      LinearLayout llClearDanmu = ViewBindings.findChildViewById(rootView, id);
      if (llClearDanmu == null) {
        break missingId;
      }

      id = R.id.ll_exit;
      LinearLayout llExit = ViewBindings.findChildViewById(rootView, id);
      if (llExit == null) {
        break missingId;
      }

      // Reached only once ll_ban, ll_clear_danmu and ll_exit were all found, so a miss here
      // reports ll_report no matter what follows.
      id = R.id.ll_report;
      LinearLayout llReport = ViewBindings.findChildViewById(rootView, id);
      if (llReport == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; a different root type throws
      // ClassCastException.
      return new LayoutReportHostDialogFragmentBinding((LinearLayout) rootView, llBan,
          llClearDanmu, llExit, llReport, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
