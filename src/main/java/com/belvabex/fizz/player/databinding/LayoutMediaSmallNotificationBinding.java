/*
 * Typed view binding for the layout_media_small_notification layout, a reduced form of the full
 * notification binding. It uses the same child ids minus the backoff, forward and description
 * views. inflate builds the tree and passes its root to bind, which resolves five children in
 * order and throws a NullPointerException naming the first id it cannot find.
 */
package com.belvabex.fizz.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvabex.fizz.player.R;

public final class LayoutMediaSmallNotificationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout coverContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final TextView nameText;

  public LayoutMediaSmallNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout coverContainer, @NonNull ImageView coverImage,
      @NonNull ImageView logoImage, @NonNull ImageView playImage, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.coverContainer = coverContainer;
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.playImage = playImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaSmallNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaSmallNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root and not parent; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.layout_media_small_notification, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaSmallNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before each lookup so that, after a break, it still names the view that was
    // missing. For example, if iv_notification_logo is absent, the play and name lookups are
    // skipped and the message names iv_notification_logo.
    missingId: {
      id = R.id.fl_notification_cover;
      FrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.iv_notification_cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iv_notification_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.iv_notification_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.tv_notification_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all five lookups pass; a root of another
      // type throws ClassCastException.
      return new LayoutMediaSmallNotificationBinding((RelativeLayout) rootView, coverContainer,
          coverImage, logoImage, playImage, nameText);
    }
    // Reached only through a break; getResourceName gives the full name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
