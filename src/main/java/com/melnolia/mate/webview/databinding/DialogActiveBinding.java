/*
 * Holds typed references to the root ConstraintLayout and three TextViews of the dialog_active
 * layout, so callers reach them without their own lookups. Either inflate the layout with inflate,
 * which passes the new view to bind, or call bind on a view already inflated from that layout.
 * bind looks up each required child by ID and builds the binding only when all three are found.
 */
package com.melnolia.mate.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.webview.R;

public final class DialogActiveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public DialogActiveBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvContent,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActiveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a null result can break out with id
    // still naming the missing view for the error message below. The checks run content, then
    // time, then title, so the first missing one in that order is reported.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root view is a ConstraintLayout; any other root type fails here with
      // a ClassCastException.
      return new DialogActiveBinding((ConstraintLayout) rootView, tvContent, tvTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the root is never added twice, while a non-null
    // parent still supplies layout parameters. If attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.dialog_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogActiveBinding.bind(root);
  }

  @NonNull
  public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }
}
