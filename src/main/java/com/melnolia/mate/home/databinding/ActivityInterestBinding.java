/*
 * Holds typed references to the activity_interest layout: a LinearLayout root with a RecyclerView,
 * a TitleBar and a ShapeTextView. Callers get a binding either from inflate, which inflates and
 * then calls bind, or by calling bind on an existing tree. bind checks the three children in a
 * fixed order and throws on the first one missing. All references are final, so a binding belongs
 * to one view tree.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;

public final class ActivityInterestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rev;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ShapeTextView tvNext;

  public ActivityInterestBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rev,
      @NonNull TitleBar titleBar, @NonNull ShapeTextView tvNext) {
    this.rootView = rootView;
    this.rev = rev;
    this.titleBar = titleBar;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root. The optional parent only supplies
    // layout params until the addView below attaches the root.
    View root = inflater.inflate(R.layout.activity_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterestBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the return with id still holding the missing
    // view's id. If only titleBar is absent, rev passes, id becomes R.id.titleBar, and the break
    // leads to the throw below.
    missingId: {
      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvNext;
      ShapeTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new ActivityInterestBinding((LinearLayout) rootView, rev, titleBar, tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
