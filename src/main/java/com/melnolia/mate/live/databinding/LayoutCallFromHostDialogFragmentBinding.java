/*
 * Gives typed references to a FrameLayout root and fifteen views beneath it in one layout. The
 * inflate overloads both create the root and pass it to bind, and bind may also be called on an
 * existing root. bind resolves each child id in a fixed order and stops at the first id it cannot
 * find. It throws with that id's resource name, so no binding is ever returned with a missing
 * view. After construction nothing changes: the fields are final references, and getRoot returns
 * the root that bind received.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutCallFromHostDialogFragmentBinding implements ViewBinding {
  /**
   * Outer view of the layout; bind casts its argument to FrameLayout, so a root of any other class
   * throws ClassCastException once all lookups pass.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed FrameLayout, so the view inflated under fl_call_denied must be a FrameLayout or a
   * subclass, or bind fails when it assigns the result.
   */
  @NonNull
  public final FrameLayout flCallDenied;

  @NonNull
  public final HorizontalScrollView hsvTags;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final RoundImageView ivBackground;

  @NonNull
  public final ImageView ivDenied;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final LinearLayout llCallAccept;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvExpense;

  @NonNull
  public final TextView tvExpenseSuffix;

  @NonNull
  public final TextView tvExpenseUnit;

  @NonNull
  public final TextView tvName;

  /**
   * Takes the sixteen references in field order and keeps them unchecked; going through bind is
   * what guarantees they are all present.
   */
  public LayoutCallFromHostDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flCallDenied, @NonNull HorizontalScrollView hsvTags,
      @NonNull ImageView ivAccept, @NonNull RoundImageView ivBackground,
      @NonNull ImageView ivDenied, @NonNull ImageView ivFlag, @NonNull RoundImageView ivHeader,
      @NonNull LinearLayout llCallAccept, @NonNull LinearLayout llTags,
      @NonNull LinearLayout llUserInfo, @NonNull TextView tvDesc, @NonNull TextView tvExpense,
      @NonNull TextView tvExpenseSuffix, @NonNull TextView tvExpenseUnit,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flCallDenied = flCallDenied;
    this.hsvTags = hsvTags;
    this.ivAccept = ivAccept;
    this.ivBackground = ivBackground;
    this.ivDenied = ivDenied;
    this.ivFlag = ivFlag;
    this.ivHeader = ivHeader;
    this.llCallAccept = llCallAccept;
    this.llTags = llTags;
    this.llUserInfo = llUserInfo;
    this.tvDesc = tvDesc;
    this.tvExpense = tvExpense;
    this.tvExpenseSuffix = tvExpenseSuffix;
    this.tvExpenseUnit = tvExpenseUnit;
    this.tvName = tvName;
  }

  /**
   * Returns the root; every other field lies somewhere beneath it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is created without container layout params and left unattached.
   */
  @NonNull
  public static LayoutCallFromHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so it can supply layout params; the inflater never
   * attaches. The manual addView then runs only when attachToParent is true, and in that case
   * parent must not be null.
   */
  @NonNull
  public static LayoutCallFromHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_call_from_host_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written and the labeled block is left at the first null, so later ids
   * are never tried once one is missing.
   */
  @NonNull
  public static LayoutCallFromHostDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // The throw after this block runs only when some lookup broke out of it.
    missingId: {
      // First lookup, so a root that contains none of the views reports fl_call_denied.
      id = R.id.fl_call_denied;
      FrameLayout flCallDenied = ViewBindings.findChildViewById(rootView, id);
      if (flCallDenied == null) {
        break missingId;
      }

      id = R.id.hsv_tags;
      HorizontalScrollView hsvTags = ViewBindings.findChildViewById(rootView, id);
      if (hsvTags == null) {
        break missingId;
      }

      id = R.id.iv_accept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.iv_background;
      RoundImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_denied;
      ImageView ivDenied = ViewBindings.findChildViewById(rootView, id);
      if (ivDenied == null) {
        break missingId;
      }

      id = R.id.iv_flag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ll_call_accept;
      LinearLayout llCallAccept = ViewBindings.findChildViewById(rootView, id);
      if (llCallAccept == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_expense;
      TextView tvExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvExpense == null) {
        break missingId;
      }

      id = R.id.tv_expense_suffix;
      TextView tvExpenseSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseSuffix == null) {
        break missingId;
      }

      id = R.id.tv_expense_unit;
      TextView tvExpenseUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseUnit == null) {
        break missingId;
      }

      // Last lookup; failing here means all fourteen earlier views were found.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast happens here.
      return new LayoutCallFromHostDialogFragmentBinding((FrameLayout) rootView, flCallDenied,
          hsvTags, ivAccept, ivBackground, ivDenied, ivFlag, ivHeader, llCallAccept, llTags,
          llUserInfo, tvDesc, tvExpense, tvExpenseSuffix, tvExpenseUnit, tvName);
    }
    // Turns the numeric id left by the failed lookup into its package:type/entry resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as NullPointerException instead of returning a binding with a gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
