/*
 * Binds one item of a watching-episodes list: a rounded relative-layout root with a cover image, a
 * progress bar and a title. inflate creates the item, and bind resolves the three children in a
 * fixed order and throws for the first one that is absent, so bind never returns a binding with a
 * null child.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundRelativeLayout;

public final class LayoutWatchingEpisodesItemViewBinding implements ViewBinding {
  @NonNull
  public final RoundRelativeLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  public LayoutWatchingEpisodesItemViewBinding(@NonNull RoundRelativeLayout rootView,
      @NonNull ImageView coverImage, @NonNull ProgressBar progressBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWatchingEpisodesItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWatchingEpisodesItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it supplies layout params even when the item is not attached. With
    // attachToParent true, it must be non-null.
    View root = inflater.inflate(R.layout.layout_watching_episodes_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWatchingEpisodesItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The lookup order is cover, progress, title. If both cover and title are absent, the error
    // names iv_cover, because the block exits at the first miss.
    missingId: {
      id = R.id.iv_cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RoundRelativeLayout.
      return new LayoutWatchingEpisodesItemViewBinding((RoundRelativeLayout) rootView, coverImage,
          progressBar, titleText);
    }
    // id holds the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
