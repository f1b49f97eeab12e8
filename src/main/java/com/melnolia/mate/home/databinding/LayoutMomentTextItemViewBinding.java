/*
 * Holds typed references to a text moment item: a root LinearLayout, its text view and the nested
 * header and footer bindings. Callers either inflate the item layout, which hands the new root to
 * bind, or call bind on a view they already have. bind checks the required children in a fixed
 * order and builds the object only when all are found. The fields are final, so one instance stays
 * tied to one view tree.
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

public final class LayoutMomentTextItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutMomentFooterViewBinding footerBinding;

  @NonNull
  public final LayoutMomentHeaderViewBinding headerBinding;

  @NonNull
  public final TextView textView;

  /**
   * Stores the given views without checking them; bind is the path that verifies they exist.
   */
  public LayoutMomentTextItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutMomentFooterViewBinding footerBinding,
      @NonNull LayoutMomentHeaderViewBinding headerBinding, @NonNull TextView textView) {
    this.rootView = rootView;
    this.footerBinding = footerBinding;
    this.headerBinding = headerBinding;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentTextItemViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      // The footer is looked up and bound before the header is looked up, so if both are missing
      // the reported id is footerLayout.
      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(view, id);
      if (footerLayout == null) {
        break missingId;
      }
      LayoutMomentFooterViewBinding footerBinding = LayoutMomentFooterViewBinding.bind(footerLayout);

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }
      LayoutMomentHeaderViewBinding headerBinding = LayoutMomentHeaderViewBinding.bind(headerLayout);

      id = R.id.tvText;
      TextView textView = ViewBindings.findChildViewById(view, id);
      if (textView == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new LayoutMomentTextItemViewBinding((LinearLayout) view, footerBinding, headerBinding,
          textView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutMomentTextItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentTextItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater give the new root layout params
    // from that parent without adding it. The explicit addView below attaches it only when the
    // caller asks.
    View root = inflater.inflate(R.layout.layout_moment_text_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
