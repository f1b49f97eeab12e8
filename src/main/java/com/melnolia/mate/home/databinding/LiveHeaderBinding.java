/*
 * Binds the live header layout: a LinearLayout root containing a banner pager with its indicator,
 * two banner wrappers, row layouts, and two groups of three avatars, charm and rich, each group
 * with its own shape layouts and a TextView. inflate builds the layout and hands its root to bind,
 * which resolves 19 children in a fixed order and throws for the first missing one. Every field is
 * final and set once in the constructor.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

public final class LiveHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final IndicatorView indicatorView;

  /**
   * charm1Avatar to charm3Avatar are resolved from iv_charm1 to iv_charm3, and the rich avatars
   * follow the same pattern with iv_rich1 to iv_rich3.
   */
  @NonNull
  public final CircleImageView charm1Avatar;

  @NonNull
  public final CircleImageView charm2Avatar;

  @NonNull
  public final CircleImageView charm3Avatar;

  @NonNull
  public final CircleImageView rich1Avatar;

  @NonNull
  public final CircleImageView rich2Avatar;

  @NonNull
  public final CircleImageView rich3Avatar;

  /**
   * Resolved from rl1, while secondRowLayout comes from rl2.
   */
  @NonNull
  public final ShapeRelativeLayout firstRowLayout;

  @NonNull
  public final ShapeRelativeLayout secondRowLayout;

  @NonNull
  public final RelativeLayout bannerLayout;

  /**
   * Resolved from scBanner, while bannerLayout comes from rlBanner.
   */
  @NonNull
  public final ShapeConstraintLayout bannerContainer;

  @NonNull
  public final ShapeRelativeLayout charm1Layout;

  @NonNull
  public final ShapeRelativeLayout charm2Layout;

  @NonNull
  public final ShapeRelativeLayout rich1Layout;

  @NonNull
  public final ShapeRelativeLayout rich2Layout;

  @NonNull
  public final ShapeRelativeLayout rich3Layout;

  @NonNull
  public final TextView charmText;

  @NonNull
  public final TextView richText;

  /**
   * Takes the root plus all 19 children in field order. The list has many same-typed neighbours,
   * such as six CircleImageViews and seven ShapeRelativeLayouts, so swapping two of them still
   * compiles; callers should keep exactly the order bind uses.
   */
  public LiveHeaderBinding(@NonNull LinearLayout rootView, @NonNull BannerViewPager bannerView,
      @NonNull IndicatorView indicatorView, @NonNull CircleImageView charm1Avatar,
      @NonNull CircleImageView charm2Avatar, @NonNull CircleImageView charm3Avatar,
      @NonNull CircleImageView rich1Avatar, @NonNull CircleImageView rich2Avatar,
      @NonNull CircleImageView rich3Avatar, @NonNull ShapeRelativeLayout firstRowLayout,
      @NonNull ShapeRelativeLayout secondRowLayout, @NonNull RelativeLayout bannerLayout,
      @NonNull ShapeConstraintLayout bannerContainer,
      @NonNull ShapeRelativeLayout charm1Layout, @NonNull ShapeRelativeLayout charm2Layout,
      @NonNull ShapeRelativeLayout rich1Layout, @NonNull ShapeRelativeLayout rich2Layout,
      @NonNull ShapeRelativeLayout rich3Layout, @NonNull TextView charmText,
      @NonNull TextView richText) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.indicatorView = indicatorView;
    this.charm1Avatar = charm1Avatar;
    this.charm2Avatar = charm2Avatar;
    this.charm3Avatar = charm3Avatar;
    this.rich1Avatar = rich1Avatar;
    this.rich2Avatar = rich2Avatar;
    this.rich3Avatar = rich3Avatar;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.bannerLayout = bannerLayout;
    this.bannerContainer = bannerContainer;
    this.charm1Layout = charm1Layout;
    this.charm2Layout = charm2Layout;
    this.rich1Layout = rich1Layout;
    this.rich2Layout = rich2Layout;
    this.rich3Layout = rich3Layout;
    this.charmText = charmText;
    this.richText = richText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no container layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when the root is not attached. With attachToParent
    // true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.live_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The 19 lookups run in the same order as the fields. Each miss breaks out of this labelled
    // block with id naming the view not found, and all later lookups are skipped.
    missingId: {
      id = R.id.bannerView;
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.iv_charm1;
      CircleImageView charm1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (charm1Avatar == null) {
        break missingId;
      }

      // Worked case: if iv_charm2 is absent, bannerView, indicatorView and iv_charm1 succeed, this
      // check breaks out, and the exception names iv_charm2 even if later views are also absent.
      id = R.id.iv_charm2;
      CircleImageView charm2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (charm2Avatar == null) {
        break missingId;
      }

      id = R.id.iv_charm3;
      CircleImageView charm3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (charm3Avatar == null) {
        break missingId;
      }

      id = R.id.iv_rich1;
      CircleImageView rich1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rich1Avatar == null) {
        break missingId;
      }

      id = R.id.iv_rich2;
      CircleImageView rich2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rich2Avatar == null) {
        break missingId;
      }

      id = R.id.iv_rich3;
      CircleImageView rich3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rich3Avatar == null) {
        break missingId;
      }

      id = R.id.rl1;
      ShapeRelativeLayout firstRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstRowLayout == null) {
        break missingId;
      }

      id = R.id.rl2;
      ShapeRelativeLayout secondRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }

      // The two banner wrappers are resolved only after both row layouts, so a missing rlBanner is
      // reported before any missing shape layout or text view.
      id = R.id.rlBanner;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.scBanner;
      ShapeConstraintLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.sl_charm1;
      ShapeRelativeLayout charm1Layout = ViewBindings.findChildViewById(rootView, id);
      if (charm1Layout == null) {
        break missingId;
      }

      id = R.id.sl_charm2;
      ShapeRelativeLayout charm2Layout = ViewBindings.findChildViewById(rootView, id);
      if (charm2Layout == null) {
        break missingId;
      }

      id = R.id.sl_rich1;
      ShapeRelativeLayout rich1Layout = ViewBindings.findChildViewById(rootView, id);
      if (rich1Layout == null) {
        break missingId;
      }

      id = R.id.sl_rich2;
      ShapeRelativeLayout rich2Layout = ViewBindings.findChildViewById(rootView, id);
      if (rich2Layout == null) {
        break missingId;
      }

      id = R.id.sl_rich3;
      ShapeRelativeLayout rich3Layout = ViewBindings.findChildViewById(rootView, id);
      if (rich3Layout == null) {
        break missingId;
      }

      // The two text views are looked up last, so a missing tv_rich is reported only once every
      // other child has been found.
      id = R.id.tv_charm;
      TextView charmText = ViewBindings.findChildViewById(rootView, id);
      if (charmText == null) {
        break missingId;
      }

      id = R.id.tv_rich;
      TextView richText = ViewBindings.findChildViewById(rootView, id);
      if (richText == null) {
        break missingId;
      }

      // This is reached only after all 19 lookups succeed. The cast requires a LinearLayout root,
      // and the arguments follow the constructor's order.
      return new LiveHeaderBinding((LinearLayout) rootView, bannerView, indicatorView, charm1Avatar,
          charm2Avatar, charm3Avatar, rich1Avatar, rich2Avatar, rich3Avatar, firstRowLayout,
          secondRowLayout, bannerLayout, bannerContainer, charm1Layout, charm2Layout, rich1Layout,
          rich2Layout, rich3Layout, charmText, richText);
    }
    // getResourceName turns the numeric ID into package:type/name form, so the message reads, for
    // example, <package>:id/iv_charm2 rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
