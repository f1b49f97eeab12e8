/*
 * Gives typed access to the views of another dialog layout whose LinearLayout root holds two
 * CheckBox views, an EditText, an ImageView, a nested LinearLayout and two TextView views. Both
 * inflate overloads end in bind, which resolves every id under the root and passes the results to
 * the constructor, so all fields are non-null once a binding exists. A failed lookup ends in an
 * exception instead of a partly filled object.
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

public final class LayoutCustomIsoDialogFragmentBinding implements ViewBinding {
  /**
   * The same view handed to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCustom;

  @NonNull
  public final CheckBox cbSystem;

  @NonNull
  public final EditText etIso;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llCustom;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  public LayoutCustomIsoDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCustom, @NonNull CheckBox cbSystem, @NonNull EditText etIso,
      @NonNull ImageView ivClear, @NonNull LinearLayout llCustom, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.cbCustom = cbCustom;
    this.cbSystem = cbSystem;
    this.etIso = etIso;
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
  public static LayoutCustomIsoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomIsoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater but attachment is always false here; the following check
    // adds the view by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_iso_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomIsoDialogFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the exception below.
    int id;
    // Seven lookups run in field order; the first null one triggers the break with id still
    // holding that view's id, e.g. a missing et_iso after both check boxes are found yields a
    // message naming et_iso.
    missingId: {
      id = R.id.cb_custom;
      CheckBox cbCustom = ViewBindings.findChildViewById(rootView, id);
      if (cbCustom == null) {
        break missingId;
      }

      id = R.id.cb_system;
      CheckBox cbSystem = ViewBindings.findChildViewById(rootView, id);
      if (cbSystem == null) {
        break missingId;
      }

      id = R.id.et_iso;
      EditText etIso = ViewBindings.findChildViewById(rootView, id);
      if (etIso == null) {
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

      // The cast assumes the root passed to bind is a LinearLayout.
      return new LayoutCustomIsoDialogFragmentBinding((LinearLayout) rootView, cbCustom, cbSystem,
          etIso, ivClear, llCustom, tvCancel, tvConfirm);
    }
    // Resolves the int id to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
