/*
 * Binds the layout_out_put_stream_dialog_fragment layout, a LinearLayout root with two TextViews
 * named tv and tvCancel, to final fields. inflate creates the tree, and bind looks both views up
 * by id, throwing if either is absent.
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

public final class LayoutOutPutStreamDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvCancel;

  public LayoutOutPutStreamDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tv, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tv = tv;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOutPutStreamDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOutPutStreamDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; addView below attaches when asked, so the
    // returned root is the layout's own.
    View root = inflater.inflate(R.layout.layout_out_put_stream_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOutPutStreamDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    missingId: {
      id = R.id.tv;
      // findChildViewById searches only the children of rootView, so an id on the root itself does
      // not count. A root that is not a ViewGroup finds nothing, and the error reports tv.
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Both lookups passed; a root other than a LinearLayout fails this cast with
      // ClassCastException.
      return new LayoutOutPutStreamDialogFragmentBinding((LinearLayout) rootView, tv, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
