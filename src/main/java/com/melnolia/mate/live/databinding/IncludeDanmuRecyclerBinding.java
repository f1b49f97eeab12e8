/*
 * Wraps the include_danmu_recycler layout: a ConstraintLayout root that contains a RecyclerView
 * and a reminder text view. bind finds the two children by id and records the root a second time
 * as contentRoot. So rcvDanMu and tvMessageReminder are the only views that can be reported
 * missing. Both inflate overloads end in bind.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.hjq.shape.view.ShapeTextView;

public final class IncludeDanmuRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvDanMu;

  /**
   * Same object as rootView; bind takes it from the root instead of looking it up by id.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final ShapeTextView tvMessageReminder;

  public IncludeDanmuRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvDanMu, @NonNull ConstraintLayout contentRoot,
      @NonNull ShapeTextView tvMessageReminder) {
    this.rootView = rootView;
    this.rcvDanMu = rcvDanMu;
    this.contentRoot = contentRoot;
    this.tvMessageReminder = tvMessageReminder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDanmuRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDanmuRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true the root is added with
    // addView, so parent must not be null then.
    View root = inflater.inflate(R.layout.include_danmu_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDanmuRecyclerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.rcv_dan_mu;
      RecyclerView rcvDanMu = ViewBindings.findChildViewById(rootView, id);
      if (rcvDanMu == null) {
        break missingId;
      }

      // This cast runs before tvMessageReminder is looked up. So a root that is not a
      // ConstraintLayout fails with ClassCastException even if that child exists.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.tv_message_reminder;
      ShapeTextView tvMessageReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageReminder == null) {
        break missingId;
      }

      return new IncludeDanmuRecyclerBinding((ConstraintLayout) rootView, rcvDanMu, contentRoot,
          tvMessageReminder);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
