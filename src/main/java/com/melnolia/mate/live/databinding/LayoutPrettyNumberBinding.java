/*
 * Wraps the layout_pretty_number layout, a RelativeLayout root holding one CoolNumberView, for
 * typed access. inflate builds the view tree and hands it to bind, which looks up the single child
 * by id and throws NullPointerException with that id's resource name when it is missing.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.call.widget.CoolNumberView;

public final class LayoutPrettyNumberBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CoolNumberView coolNumber;

  public LayoutPrettyNumberBinding(@NonNull RelativeLayout rootView,
      @NonNull CoolNumberView coolNumber) {
    this.rootView = rootView;
    this.coolNumber = coolNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrettyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrettyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pretty_number, parent, false);
    // parent must be non-null here when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrettyNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.cool;
      CoolNumberView coolNumber = ViewBindings.findChildViewById(rootView, id);
      if (coolNumber == null) {
        break missingId;
      }

      // Succeeds only when the passed root is a RelativeLayout; other root types fail this cast.
      return new LayoutPrettyNumberBinding((RelativeLayout) rootView, coolNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
