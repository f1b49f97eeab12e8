/*
 * Binds a layout whose root is itself a ClickableSpanTextView with no child ids to resolve, so the
 * binding holds only that one view.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.base.ui.text.ClickableSpanTextView;
import com.melnolia.mate.live.R;

public final class LayoutLiveNewTextItemViewBinding implements ViewBinding {
  @NonNull
  public final ClickableSpanTextView rootView;

  public LayoutLiveNewTextItemViewBinding(@NonNull ClickableSpanTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ClickableSpanTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveNewTextItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveNewTextItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater never returns null here, so only direct callers of bind can reach its null
    // check.
    View root = inflater.inflate(R.layout.layout_live_new_text_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveNewTextItemViewBinding bind(@NonNull View rootView) {
    // With no children to find, a null root is the only case this method tests. It throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id is checked, so any ClickableSpanTextView is accepted as the root. A non-null view of
    // any other class throws ClassCastException.
    return new LayoutLiveNewTextItemViewBinding((ClickableSpanTextView) rootView);
  }
}
