/*
 * Wraps a video moment item: a root LinearLayout, nested header and footer bindings, a play icon,
 * a round cover image, a duration text and a title text. bind resolves the six children in order
 * and builds the nested header and footer bindings from their container views as it goes. It
 * throws at the first absent id and names it. Inflation also goes through bind, so a binding only
 * exists for a tree that has all six children.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class LayoutMomentVideoItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutMomentFooterViewBinding footerBinding;

  @NonNull
  public final LayoutMomentHeaderViewBinding headerBinding;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final RoundImageView coverImage;

  @NonNull
  public final TextView durationText;

  /**
   * Read from the tvText child, the same id the text item binding uses for its text view.
   */
  @NonNull
  public final TextView titleText;

  public LayoutMomentVideoItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutMomentFooterViewBinding footerBinding,
      @NonNull LayoutMomentHeaderViewBinding headerBinding, @NonNull ImageView playIcon,
      @NonNull RoundImageView coverImage, @NonNull TextView durationText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.footerBinding = footerBinding;
    this.headerBinding = headerBinding;
    this.playIcon = playIcon;
    this.coverImage = coverImage;
    this.durationText = durationText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentVideoItemViewBinding bind(@NonNull View view) {
    // On the first missing child, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(view, id);
      if (footerLayout == null) {
        break missingId;
      }
      // The footer binding is built right after its container is found and before any later child
      // is checked, so its bind runs even if a later lookup then fails.
      LayoutMomentFooterViewBinding footerBinding = LayoutMomentFooterViewBinding.bind(footerLayout);

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }
      LayoutMomentHeaderViewBinding headerBinding = LayoutMomentHeaderViewBinding.bind(headerLayout);

      // The four leaf views are looked up directly under view. For example, with ivPlay present
      // but rivImage absent, id ends as R.id.rivImage and the exception names it.
      id = R.id.ivPlay;
      ImageView playIcon = ViewBindings.findChildViewById(view, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.rivImage;
      RoundImageView coverImage = ViewBindings.findChildViewById(view, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(view, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new LayoutMomentVideoItemViewBinding((LinearLayout) view, footerBinding, headerBinding,
          playIcon, coverImage, durationText, titleText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutMomentVideoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentVideoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens through addView,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_moment_video_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
