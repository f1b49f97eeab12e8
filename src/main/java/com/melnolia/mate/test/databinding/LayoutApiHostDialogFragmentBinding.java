/*
 * Holds typed references to the views of one inflated dialog layout: a LinearLayout root
 * containing three CheckBox views, an EditText, an ImageView, a nested LinearLayout and two
 * TextView views. Callers either inflate the layout, which then calls bind, or call bind directly
 * on a view tree they already have. Bind looks each id up under the root in a fixed order and
 * hands every result to the constructor, so a built binding never holds a null view. The root must
 * be a LinearLayout, since bind casts it.
 */
package com.melnolia.mate.test.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.test.R;

public final class LayoutApiHostDialogFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCustom;

  @NonNull
  public final CheckBox cbDebug;

  @NonNull
  public final CheckBox cbRelease;

  @NonNull
  public final EditText etHost;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llCustom;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  public LayoutApiHostDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCustom, @NonNull CheckBox cbDebug, @NonNull CheckBox cbRelease,
      @NonNull EditText etHost, @NonNull ImageView ivClear, @NonNull LinearLayout llCustom,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.cbCustom = cbCustom;
    this.cbDebug = cbDebug;
    this.cbRelease = cbRelease;
    this.etHost = etHost;
    this.ivClear = ivClear;
    this.llCustom = llCustom;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApiHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApiHostDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and passes the parent only so the root picks up layout params
    // suited to it; attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.layout_api_host_dialog_fragment, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApiHostDialogFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the exception below.
    int id;
    // Each lookup first stores its id in id, so after a break id names the view that was not
    // found; for example if cb_custom is found but cb_debug is not, the block stops there and the
    // message names cb_debug, with the later views left unchecked.
    missingId: {
      id = R.id.cb_custom;
      CheckBox cbCustom = ViewBindings.findChildViewById(rootView, id);
      if (cbCustom == null) {
        break missingId;
      }

      id = R.id.cb_debug;
      CheckBox cbDebug = ViewBindings.findChildViewById(rootView, id);
      if (cbDebug == null) {
        break missingId;
      }

      id = R.id.cb_release;
      CheckBox cbRelease = ViewBindings.findChildViewById(rootView, id);
      if (cbRelease == null) {
        break missingId;
      }

      id = R.id.et_host;
      EditText etHost = ViewBindings.findChildViewById(rootView, id);
      if (etHost == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ll_custom;
      LinearLayout llCustom = ViewBindings.findChildViewById(rootView, id);
      if (llCustom == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // root is some other view type.
      return new LayoutApiHostDialogFragmentBinding((LinearLayout) rootView, cbCustom, cbDebug,
          cbRelease, etHost, ivClear, llCustom, tvCancel, tvConfirm);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
