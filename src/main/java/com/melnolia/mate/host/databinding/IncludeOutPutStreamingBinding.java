/*
 * Binds the include_out_put_streaming layout by finding its two required children, a ShapeTextView
 * at sp_copy and a TextView at tv_address. bind throws a NullPointerException naming whichever is
 * missing first and otherwise returns a holder around the root LinearLayout.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.hjq.shape.view.ShapeTextView;

public final class IncludeOutPutStreamingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeTextView copyText;

  @NonNull
  public final TextView addressText;

  public IncludeOutPutStreamingBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView copyText, @NonNull TextView addressText) {
    this.rootView = rootView;
    this.copyText = copyText;
    this.addressText = addressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeOutPutStreamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeOutPutStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout takes parent-derived layout params without being attached; attaching happens
    // below only if requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.include_out_put_streaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeOutPutStreamingBinding bind(@NonNull View rootView) {
    int id;
    // If sp_copy is missing, the block exits at once and tv_address is not searched, so the error
    // names sp_copy.
    missingId: {
      id = R.id.sp_copy;
      // The cast requires sp_copy to be a ShapeTextView or a subclass; a plain TextView there
      // throws ClassCastException.
      ShapeTextView copyText = (ShapeTextView) ViewBindings.findChildViewById(rootView, id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      // Both children were found, but the root cast still requires a LinearLayout root.
      return new IncludeOutPutStreamingBinding((LinearLayout) rootView, copyText, addressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
