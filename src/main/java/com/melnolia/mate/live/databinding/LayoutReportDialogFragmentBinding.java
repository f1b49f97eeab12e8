/*
 * Exposes the layout_report_dialog_fragment layout: a LinearLayout root with ban and report
 * LinearLayout rows and a cancel TextView. bind resolves ll_ban, ll_report and tv_cancel in that
 * order and constructs the holder only when all three exist under the root; the first one missing
 * is named in a NullPointerException. The inflate overloads only create the view tree and pass it
 * to bind, so holders they return come with all four views set.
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

public final class LayoutReportDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBan;

  @NonNull
  public final LinearLayout llReport;

  @NonNull
  public final TextView tvCancel;

  /**
   * Takes the views as given with no lookup or null check; any caller other than bind must supply
   * matching views itself.
   */
  public LayoutReportDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBan, @NonNull LinearLayout llReport, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llBan = llBan;
    this.llReport = llReport;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent while
    // leaving it detached.
    View root = inflater.inflate(R.layout.layout_report_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReportDialogFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ll_ban;
      LinearLayout llBan = ViewBindings.findChildViewById(rootView, id);
      if (llBan == null) {
        break missingId;
      }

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

      return new LayoutReportDialogFragmentBinding((LinearLayout) rootView, llBan, llReport,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
