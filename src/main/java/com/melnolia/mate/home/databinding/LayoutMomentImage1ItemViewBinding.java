/*
 * Binds the layout_moment_image_1_item_view layout, whose LinearLayout root holds a header, a
 * footer, an image and a text view. Rather than holding the header and footer children itself,
 * bind finds the views with IDs headerLayout and footerLayout and hands each to the bind of the
 * matching header or footer binding. The results are kept as nested bindings, next to the image
 * and text views found directly. A failure in either nested bind ends this bind with that
 * binding's own exception.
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
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutMomentImage1ItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Reached as footerBinding.likeNumberText and so on, since the footer's views are kept only in
   * the nested binding.
   */
  @NonNull
  public final LayoutMomentFooterViewBinding footerBinding;

  @NonNull
  public final LayoutMomentHeaderViewBinding headerBinding;

  @NonNull
  public final RoundImageView imageView;

  @NonNull
  public final TextView textView;

  public LayoutMomentImage1ItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutMomentFooterViewBinding footerBinding,
      @NonNull LayoutMomentHeaderViewBinding headerBinding, @NonNull RoundImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.footerBinding = footerBinding;
    this.headerBinding = headerBinding;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentImage1ItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentImage1ItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_moment_image_1_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentImage1ItemViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This lookup reports only the footerLayout view itself as missing; if that view lacks one
      // of its own children, the nested bind throws naming that inner ID instead.
      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // The footer bind casts the view to LinearLayout, so footerLayout must be one; the footer is
      // bound before the header is even looked up.
      LayoutMomentFooterViewBinding footerBinding = LayoutMomentFooterViewBinding.bind(footerLayout);

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // Here the view with ID headerLayout must be a ConstraintLayout, since the header bind casts
      // it to one.
      LayoutMomentHeaderViewBinding headerBinding = LayoutMomentHeaderViewBinding.bind(headerLayout);

      id = R.id.rivImage;
      RoundImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or this cast throws ClassCastException
      // after all four lookups and both nested binds have passed.
      return new LayoutMomentImage1ItemViewBinding((LinearLayout) rootView, footerBinding,
          headerBinding, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
