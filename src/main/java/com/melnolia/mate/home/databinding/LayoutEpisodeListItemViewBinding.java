/*
 * Binds the episode list item layout, finding four required children under a RoundRelativeLayout
 * root: a shadow view, a cover image, an SVGA animation view and a title. Every inflate path ends
 * in bind, which checks the children in a fixed order and throws on the first one missing. The
 * fields stay fixed once the binding is built.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutEpisodeListItemViewBinding implements ViewBinding {
  @NonNull
  public final RoundRelativeLayout rootView;

  @NonNull
  public final View coverShadow;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final SVGAImageView svgaPlay;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views as given; only bind checks that they exist.
   */
  public LayoutEpisodeListItemViewBinding(@NonNull RoundRelativeLayout rootView,
      @NonNull View coverShadow, @NonNull ImageView ivCover, @NonNull SVGAImageView svgaPlay,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverShadow = coverShadow;
    this.ivCover = ivCover;
    this.svgaPlay = svgaPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpisodeListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpisodeListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params but defers the attach, which then needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_episode_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpisodeListItemViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step records its id before the lookup, so a break reports the first missing view; if
    // svga_play is absent while cover_shadow and iv_cover exist, the error names svga_play and
    // tv_title is not searched.
    missingId: {
      id = R.id.cover_shadow;
      // Typed as plain View, so any view type carrying the cover_shadow id satisfies this lookup.
      View coverShadow = ViewBindings.findChildViewById(rootView, id);
      if (coverShadow == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.svga_play;
      SVGAImageView svgaPlay = ViewBindings.findChildViewById(rootView, id);
      if (svgaPlay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four lookups succeeded here; the root must be a RoundRelativeLayout or the cast throws
      // ClassCastException.
      return new LayoutEpisodeListItemViewBinding((RoundRelativeLayout) rootView, coverShadow,
          ivCover, svgaPlay, tvTitle);
    }
    // Turns the failing id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
