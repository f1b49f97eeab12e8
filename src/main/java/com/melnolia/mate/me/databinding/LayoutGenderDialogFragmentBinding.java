/*
 * Wraps the gender dialog layout in typed references to its cancel button and three choice texts
 * (female, male, secret). inflate builds the view tree from the layout resource and hands its root
 * to bind. bind looks up the four children in a fixed order and either builds the binding or
 * throws an exception naming the first missing id. Every field is final and assigned once in the
 * constructor.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutGenderDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the stv_cancel id. Field names here differ from the layout ids, so renaming an id
   * means changing the matching lookup in bind.
   */
  @NonNull
  public final ShapeTextView cancelText;

  @NonNull
  public final TextView femaleText;

  @NonNull
  public final TextView maleText;

  @NonNull
  public final TextView secretText;

  public LayoutGenderDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView cancelText, @NonNull TextView femaleText, @NonNull TextView maleText,
      @NonNull TextView secretText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.femaleText = femaleText;
    this.maleText = maleText;
    this.secretText = secretText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGenderDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGenderDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own root view, not parent. Attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.layout_gender_dialog_fragment, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGenderDialogFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view is reported by name.
    int id;
    // Lookups run in field order, so the first missing id stops the checks. For example, a missing
    // stv_male leaves id at stv_male and stv_secret is never searched.
    missingId: {
      id = R.id.stv_cancel;
      ShapeTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.stv_female;
      // The choice views are fetched as plain TextView, so any TextView subclass works in the
      // layout. A view of another type with that id fails this assignment with a
      // ClassCastException.
      TextView femaleText = ViewBindings.findChildViewById(rootView, id);
      if (femaleText == null) {
        break missingId;
      }

      id = R.id.stv_male;
      TextView maleText = ViewBindings.findChildViewById(rootView, id);
      if (maleText == null) {
        break missingId;
      }

      id = R.id.stv_secret;
      TextView secretText = ViewBindings.findChildViewById(rootView, id);
      if (secretText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutGenderDialogFragmentBinding((LinearLayout) rootView, cancelText, femaleText,
          maleText, secretText);
    }
    // The full resource name of the missing id makes the error point to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
