/*
 * Binds a bottom sheet style layout that holds two required children, a report row and a cancel
 * text, under a ShapeLinearLayout root. The inflate overloads create the root and hand it to bind,
 * which checks both children in order and throws on the first missing one. getRoot returns the
 * root given to bind.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutBottomMoreDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final LinearLayout llReport;

  @NonNull
  public final TextView tvCancel;

  public LayoutBottomMoreDialogFragmentBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull LinearLayout llReport, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llReport = llReport;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomMoreDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomMoreDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and the attach is done manually below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_more_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomMoreDialogFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is reassigned before each lookup so that, on a break, it names the failing view: if
    // ll_report is missing, tv_cancel is never searched and the error names ll_report.
    missingId: {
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

      // Both lookups succeeded; the root must be a ShapeLinearLayout or this cast throws.
      return new LayoutBottomMoreDialogFragmentBinding((ShapeLinearLayout) rootView, llReport,
          tvCancel);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
