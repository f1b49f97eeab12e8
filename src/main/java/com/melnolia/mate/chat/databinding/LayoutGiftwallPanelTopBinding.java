/*
 * Wraps one inflated copy of R.layout.layout_giftwall_panel_top and holds its
 * ShapeConstraintLayout root and five child views in final fields. Both inflate overloads end in
 * bind, and a caller with an already inflated view can call bind directly. bind finds every child
 * by id before the constructor runs, so a returned binding never holds a null view. If any lookup
 * fails, no binding is returned and a NullPointerException names the missing id.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

public final class LayoutGiftwallPanelTopBinding implements ViewBinding {
  /**
   * Root of the layout, also returned by getRoot. bind casts the given view to this type, so a
   * root of any other class makes bind throw ClassCastException.
   */
  @NonNull
  public final ShapeConstraintLayout rootLayout;

  /**
   * Found under R.id.flAvatarPlaceholder. This field and the four that follow are final and are
   * set only by the constructor.
   */
  @NonNull
  public final ShapeFrameLayout avatarPlaceholder;

  @NonNull
  public final CircleImageView topAvatar;

  @NonNull
  public final ShapeTextView giftWallText;

  @NonNull
  public final TextView lightDesc;

  @NonNull
  public final TextView lightProgress;

  /**
   * Stores the views as given and checks nothing itself, so a direct caller must pass views that
   * belong to this layout.
   */
  public LayoutGiftwallPanelTopBinding(@NonNull ShapeConstraintLayout rootLayout,
      @NonNull ShapeFrameLayout avatarPlaceholder, @NonNull CircleImageView topAvatar,
      @NonNull ShapeTextView giftWallText, @NonNull TextView lightDesc,
      @NonNull TextView lightProgress) {
    this.rootLayout = rootLayout;
    this.avatarPlaceholder = avatarPlaceholder;
    this.topAvatar = topAvatar;
    this.giftWallText = giftWallText;
    this.lightDesc = lightDesc;
    this.lightProgress = lightProgress;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutGiftwallPanelTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftwallPanelTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent without adding the root to it. Adding happens below, and only on request. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_giftwall_panel_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftwallPanelTopBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Lookups run in field order and stop at the first null, so only the first missing view is
    // reported. For example, if tvGiftWall is absent, id still holds R.id.tvGiftWall at the break,
    // and tvLightDesc and tvLightProgress are never searched.
    missingId: {
      id = R.id.flAvatarPlaceholder;
      ShapeFrameLayout avatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivTopAvatar;
      CircleImageView topAvatar = ViewBindings.findChildViewById(rootView, id);
      if (topAvatar == null) {
        break missingId;
      }

      id = R.id.tvGiftWall;
      ShapeTextView giftWallText = ViewBindings.findChildViewById(rootView, id);
      if (giftWallText == null) {
        break missingId;
      }

      id = R.id.tvLightDesc;
      TextView lightDesc = ViewBindings.findChildViewById(rootView, id);
      if (lightDesc == null) {
        break missingId;
      }

      id = R.id.tvLightProgress;
      TextView lightProgress = ViewBindings.findChildViewById(rootView, id);
      if (lightProgress == null) {
        break missingId;
      }

      return new LayoutGiftwallPanelTopBinding((ShapeConstraintLayout) rootView, avatarPlaceholder,
          topAvatar, giftWallText, lightDesc, lightProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
