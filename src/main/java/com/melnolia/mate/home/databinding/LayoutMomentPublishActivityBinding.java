/*
 * Gives typed access to a publish layout whose root is a RelativeLayout: an input field with a
 * count label, a RecyclerView, a publish button, a close icon, ivTestImage, titleLayout, and a
 * stateLayout alongside the loading, success and fail containers plus a ProgressBar. Both inflate
 * methods end in bind, which searches the root for each of twelve ids in a fixed order. If all are
 * found it builds the binding; otherwise it stops at the first absent id and throws an exception
 * naming that id. Every field is final and non-null once construction succeeds.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutMomentPublishActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etInput;

  /**
   * fail, loading and success are each found by searching the whole root, not inside stateLayout;
   * the binding records no containment between them.
   */
  @NonNull
  public final ShapeLinearLayout fail;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTestImage;

  @NonNull
  public final ShapeLinearLayout loading;

  /**
   * Bound from the layout id loading_pb; the field name differs from the id, so renaming the id in
   * the layout means changing the lookup in bind as well.
   */
  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final RecyclerView rcvList;

  @NonNull
  public final ShapeFrameLayout stateLayout;

  @NonNull
  public final ShapeTextView stvPublish;

  @NonNull
  public final ShapeLinearLayout success;

  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final TextView tvCount;

  public LayoutMomentPublishActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etInput, @NonNull ShapeLinearLayout fail, @NonNull ImageView ivClose,
      @NonNull ImageView ivTestImage, @NonNull ShapeLinearLayout loading,
      @NonNull ProgressBar loadingPb, @NonNull RecyclerView rcvList,
      @NonNull ShapeFrameLayout stateLayout, @NonNull ShapeTextView stvPublish,
      @NonNull ShapeLinearLayout success, @NonNull FrameLayout titleLayout,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.fail = fail;
    this.ivClose = ivClose;
    this.ivTestImage = ivTestImage;
    this.loading = loading;
    this.loadingPb = loadingPb;
    this.rcvList = rcvList;
    this.stateLayout = stateLayout;
    this.stvPublish = stvPublish;
    this.success = success;
    this.titleLayout = titleLayout;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentPublishActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentPublishActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the RelativeLayout root comes back rather than parent;
    // parent only shapes the layout params.
    View root = inflater.inflate(R.layout.layout_moment_publish_activity, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the binding rooted at the new layout; attachToParent true needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentPublishActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id to id before searching, so after a break id holds the failed one.
    // For example, if stvPublish is absent, etInput through stateLayout have already been found,
    // success, titleLayout and tvCount are never searched, and the exception names stvPublish.
    missingId: {
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.fail;
      ShapeLinearLayout fail = ViewBindings.findChildViewById(rootView, id);
      if (fail == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTestImage;
      ImageView ivTestImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTestImage == null) {
        break missingId;
      }

      id = R.id.loading;
      ShapeLinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The id here is loading_pb while the field is loadingPb; the two are linked only by this
      // lookup.
      id = R.id.loading_pb;
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.rcvList;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      ShapeFrameLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.stvPublish;
      ShapeTextView stvPublish = ViewBindings.findChildViewById(rootView, id);
      if (stvPublish == null) {
        break missingId;
      }

      id = R.id.success;
      ShapeLinearLayout success = ViewBindings.findChildViewById(rootView, id);
      if (success == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // Three ShapeLinearLayout and two ImageView arguments share types, so swapping any of them
      // still compiles; the argument order must match the constructor. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new LayoutMomentPublishActivityBinding((RelativeLayout) rootView, etInput, fail,
          ivClose, ivTestImage, loading, loadingPb, rcvList, stateLayout, stvPublish, success,
          titleLayout, tvCount);
    }
    // Reached only through a break; getResourceName makes the numeric id readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
