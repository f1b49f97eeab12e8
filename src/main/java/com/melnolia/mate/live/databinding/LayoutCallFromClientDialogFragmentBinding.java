/*
 * Gives typed references to a FrameLayout root and the twelve views under it in one layout. Both
 * inflate methods create the root and then hand it to bind, and callers may also pass an existing
 * root to bind directly. bind finds each child by id in a fixed order and throws at the first one
 * that is absent, before any object is built. A binding that bind returns therefore has every
 * field filled. Instances hold only these final references, and getRoot returns the same view bind
 * was given.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutCallFromClientDialogFragmentBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts whatever root it receives to FrameLayout, so a root
   * of another class fails there with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HorizontalScrollView hsvTags;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final RoundImageView ivBackground;

  @NonNull
  public final ImageView ivDenied;

  @NonNull
  public final RoundImageView ivHeader;

  @NonNull
  public final LinearLayout llCallAccept;

  @NonNull
  public final LinearLayout llCallDenied;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvDenied;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  /**
   * Stores each reference as given, with no checks; only bind proves every view was found, so a
   * direct caller must meet the non-null annotations itself.
   */
  public LayoutCallFromClientDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalScrollView hsvTags, @NonNull ImageView ivAccept,
      @NonNull RoundImageView ivBackground, @NonNull ImageView ivDenied,
      @NonNull RoundImageView ivHeader, @NonNull LinearLayout llCallAccept,
      @NonNull LinearLayout llCallDenied, @NonNull LinearLayout llTags, @NonNull TextView tvAccept,
      @NonNull TextView tvDenied, @NonNull TextView tvDesc, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.hsvTags = hsvTags;
    this.ivAccept = ivAccept;
    this.ivBackground = ivBackground;
    this.ivDenied = ivDenied;
    this.ivHeader = ivHeader;
    this.llCallAccept = llCallAccept;
    this.llCallDenied = llCallDenied;
    this.llTags = llTags;
    this.tvAccept = tvAccept;
    this.tvDenied = tvDenied;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  /**
   * Every other field is a descendant of this view, so this is the view a caller attaches or
   * shows.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached until
   * the caller adds it somewhere.
   */
  @NonNull
  public static LayoutCallFromClientDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent with attach set to false, so the parent can still supply layout params
   * for the root, then adds the view by hand only when attachToParent is true; that step
   * dereferences parent, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static LayoutCallFromClientDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_call_from_client_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById returns its result cast to the local's declared type, so a view of the wrong
   * class under a correct id fails with ClassCastException instead of reaching the missing-view
   * message. Example: if iv_accept and tv_name were both absent, the block ends while id still
   * holds iv_accept, and only that id is named.
   */
  @NonNull
  public static LayoutCallFromClientDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Leaving this block by break is the only way to reach the throw below; the success path
    // returns from inside it.
    missingId: {
      id = R.id.hsv_tags;
      HorizontalScrollView hsvTags = ViewBindings.findChildViewById(rootView, id);
      if (hsvTags == null) {
        break missingId;
      }

      id = R.id.iv_accept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.iv_background;
      RoundImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_denied;
      ImageView ivDenied = ViewBindings.findChildViewById(rootView, id);
      if (ivDenied == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ll_call_accept;
      LinearLayout llCallAccept = ViewBindings.findChildViewById(rootView, id);
      if (llCallAccept == null) {
        break missingId;
      }

      id = R.id.ll_call_denied;
      LinearLayout llCallDenied = ViewBindings.findChildViewById(rootView, id);
      if (llCallDenied == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.tv_accept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tv_denied;
      TextView tvDenied = ViewBindings.findChildViewById(rootView, id);
      if (tvDenied == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found a view.
      return new LayoutCallFromClientDialogFragmentBinding((FrameLayout) rootView, hsvTags, ivAccept,
          ivBackground, ivDenied, ivHeader, llCallAccept, llCallDenied, llTags, tvAccept, tvDenied,
          tvDesc, tvName);
    }
    // getResourceName expands the int id into its full package:type/entry name so the message
    // shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends the call with an exception rather than a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
