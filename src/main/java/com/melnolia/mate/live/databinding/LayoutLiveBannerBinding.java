/*
 * Wraps the live banner layout: a FrameLayout root holding two BannerView children, one for
 * activities and one for games. inflate builds the tree from R.layout.layout_live_banner and
 * passes the root to bind. bind resolves activity_banner, then game_banner, and constructs the
 * binding only if both exist; otherwise it throws a NullPointerException naming the missing id.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.banner.BannerView;

/**
 * Both banner fields are declared as BannerView, so those ids must belong to that widget class in
 * the layout.
 */
public final class LayoutLiveBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BannerView activityBanner;

  @NonNull
  public final BannerView gameBanner;

  /**
   * Stores the three views unchanged, in the order bind passes them.
   */
  public LayoutLiveBannerBinding(@NonNull FrameLayout rootView,
      @NonNull BannerView activityBanner, @NonNull BannerView gameBanner) {
    this.rootView = rootView;
    this.activityBanner = activityBanner;
    this.gameBanner = gameBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout params are not built against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the view is added below only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveBannerBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to the error below with its id.
    int id;
    // The id of the lookup that failed stays in id. If both banners are absent, activity_banner is
    // reported because it is checked first.
    missingId: {
      id = R.id.activity_banner;
      BannerView activityBanner = ViewBindings.findChildViewById(rootView, id);
      if (activityBanner == null) {
        break missingId;
      }

      id = R.id.game_banner;
      BannerView gameBanner = ViewBindings.findChildViewById(rootView, id);
      if (gameBanner == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new LayoutLiveBannerBinding((FrameLayout) rootView, activityBanner, gameBanner);
    }
    // Reached only when a break left the block; the id is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
