/*
 * Holds typed references to the views of the activity_feedback layout: a LinearLayoutCompat root,
 * an EditText, an ImageView, two RecyclerViews, a TitleBar, a LoadingButton and a ShapeTextView.
 * Both inflate overloads build the view tree and pass it to bind, and bind can also be called on a
 * tree that already exists. bind looks up each child by id and either returns a filled binding or
 * throws, naming the first id it could not find. Every field is final and set once in the
 * constructor, so a binding stays tied to the one tree it was built from.
 */
package com.melnolia.mate.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.feedback.R;
import com.melnolia.mate.res.widget.LoadingButton;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final RecyclerView rev;

  @NonNull
  public final RecyclerView revPic;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final LoadingButton tvSubmit;

  @NonNull
  public final ShapeTextView tvTime;

  public ActivityFeedbackBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText etDesc,
      @NonNull ImageView ivArrowDown, @NonNull RecyclerView rev, @NonNull RecyclerView revPic,
      @NonNull TitleBar titleBar, @NonNull LoadingButton tvSubmit,
      @NonNull ShapeTextView tvTime) {
    this.rootView = rootView;
    this.etDesc = etDesc;
    this.ivArrowDown = ivArrowDown;
    this.rev = rev;
    this.revPic = revPic;
    this.titleBar = titleBar;
    this.tvSubmit = tvSubmit;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no parent to resolve against, and the
    // caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent, and bind receives that root. When a parent is given, it only supplies layout params.
    // Attaching is done by the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id set to the
    // first missing view. If both etDesc and tvTime are absent, the message names etDesc because
    // it is checked first.
    missingId: {
      id = R.id.etDesc;
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.ivArrowDown;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      id = R.id.revPic;
      RecyclerView revPic = ViewBindings.findChildViewById(rootView, id);
      if (revPic == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      LoadingButton tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTime;
      ShapeTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new ActivityFeedbackBinding((LinearLayoutCompat) rootView, etDesc, ivArrowDown, rev,
          revPic, titleBar, tvSubmit, tvTime);
    }
    // getResourceName turns the int id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
