/*
 * Holds typed references to the views of the layout_live_header_item_view layout, whose root is a
 * LinearLayout. Callers either inflate the layout through an inflate overload or hand an existing
 * view to bind, and both paths end in bind. bind looks up every required child by ID and passes
 * them all to the constructor. If a lookup fails, bind stops at the first missing view and throws
 * a NullPointerException naming that ID, so a binding returned from bind has every field set.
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
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

public final class LayoutLiveHeaderItemViewBinding implements ViewBinding {
  /**
   * The root that getRoot returns; bind fills it by casting the view it was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final RoundImageView ivCharm1;

  @NonNull
  public final RoundImageView ivCharm2;

  @NonNull
  public final RoundImageView ivCharm3;

  @NonNull
  public final RoundImageView ivRich1;

  @NonNull
  public final RoundImageView ivRich2;

  @NonNull
  public final RoundImageView ivRich3;

  /**
   * Taken from the view with ID rl1; relativeLayout2 below comes from rl2.
   */
  @NonNull
  public final ShapeRelativeLayout relativeLayout1;

  @NonNull
  public final ShapeRelativeLayout relativeLayout2;

  /**
   * Taken from rlBanner; bannerConstraintLayout below comes from scBanner.
   */
  @NonNull
  public final RelativeLayout bannerRelativeLayout;

  @NonNull
  public final ShapeConstraintLayout bannerConstraintLayout;

  /**
   * The charm and rich layouts come from sl_charm1, sl_charm2 and sl_rich1 to sl_rich3, so there
   * are two charm layouts but three rich ones.
   */
  @NonNull
  public final ShapeRelativeLayout charmLayout1;

  @NonNull
  public final ShapeRelativeLayout charmLayout2;

  @NonNull
  public final ShapeRelativeLayout richLayout1;

  @NonNull
  public final ShapeRelativeLayout richLayout2;

  @NonNull
  public final ShapeRelativeLayout richLayout3;

  /**
   * Taken from tv_charm; richText below comes from tv_rich.
   */
  @NonNull
  public final TextView charmText;

  @NonNull
  public final TextView richText;

  /**
   * Stores each argument as given, with no null checks of its own; the non-null guarantee comes
   * from bind, which only calls this after every lookup has succeeded.
   */
  public LayoutLiveHeaderItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull BannerViewPager bannerView, @NonNull IndicatorView indicatorView,
      @NonNull RoundImageView ivCharm1, @NonNull RoundImageView ivCharm2,
      @NonNull RoundImageView ivCharm3, @NonNull RoundImageView ivRich1,
      @NonNull RoundImageView ivRich2, @NonNull RoundImageView ivRich3,
      @NonNull ShapeRelativeLayout relativeLayout1, @NonNull ShapeRelativeLayout relativeLayout2,
      @NonNull RelativeLayout bannerRelativeLayout,
      @NonNull ShapeConstraintLayout bannerConstraintLayout,
      @NonNull ShapeRelativeLayout charmLayout1, @NonNull ShapeRelativeLayout charmLayout2,
      @NonNull ShapeRelativeLayout richLayout1, @NonNull ShapeRelativeLayout richLayout2,
      @NonNull ShapeRelativeLayout richLayout3, @NonNull TextView charmText,
      @NonNull TextView richText) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.indicatorView = indicatorView;
    this.ivCharm1 = ivCharm1;
    this.ivCharm2 = ivCharm2;
    this.ivCharm3 = ivCharm3;
    this.ivRich1 = ivRich1;
    this.ivRich2 = ivRich2;
    this.ivRich3 = ivRich3;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.bannerRelativeLayout = bannerRelativeLayout;
    this.bannerConstraintLayout = bannerConstraintLayout;
    this.charmLayout1 = charmLayout1;
    this.charmLayout2 = charmLayout2;
    this.richLayout1 = richLayout1;
    this.richLayout2 = richLayout2;
    this.richLayout3 = richLayout3;
    this.charmText = charmText;
    this.richText = richText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and its layout_ attributes are not
   * turned into layout parameters for any container.
   */
  @NonNull
  public static LayoutLiveHeaderItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveHeaderItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from the
    // parent, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_live_header_item_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveHeaderItemViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code after it; reaching the
    // return means all 19 child views were found.
    missingId: {
      id = R.id.bannerView;
      // The generic result is cast to the local's type on assignment, so a view with this ID but
      // another class throws ClassCastException instead of breaking out.
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several views are absent the message names the
      // earliest; with iv_charm2 and tv_rich both missing, it names iv_charm2.
      id = R.id.iv_charm1;
      RoundImageView ivCharm1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCharm1 == null) {
        break missingId;
      }

      id = R.id.iv_charm2;
      RoundImageView ivCharm2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCharm2 == null) {
        break missingId;
      }

      id = R.id.iv_charm3;
      RoundImageView ivCharm3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCharm3 == null) {
        break missingId;
      }

      id = R.id.iv_rich1;
      RoundImageView ivRich1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRich1 == null) {
        break missingId;
      }

      id = R.id.iv_rich2;
      RoundImageView ivRich2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRich2 == null) {
        break missingId;
      }

      id = R.id.iv_rich3;
      RoundImageView ivRich3 = ViewBindings.findChildViewById(rootView, id);
      if (ivRich3 == null) {
        break missingId;
      }

      id = R.id.rl1;
      ShapeRelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.rl2;
      ShapeRelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.rlBanner;
      RelativeLayout bannerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.scBanner;
      ShapeConstraintLayout bannerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.sl_charm1;
      ShapeRelativeLayout charmLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (charmLayout1 == null) {
        break missingId;
      }

      id = R.id.sl_charm2;
      ShapeRelativeLayout charmLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (charmLayout2 == null) {
        break missingId;
      }

      id = R.id.sl_rich1;
      ShapeRelativeLayout richLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (richLayout1 == null) {
        break missingId;
      }

      id = R.id.sl_rich2;
      ShapeRelativeLayout richLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (richLayout2 == null) {
        break missingId;
      }

      id = R.id.sl_rich3;
      ShapeRelativeLayout richLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (richLayout3 == null) {
        break missingId;
      }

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

      // The root passed to bind must be a LinearLayout; any other type throws ClassCastException
      // here, after all lookups have passed.
      return new LayoutLiveHeaderItemViewBinding((LinearLayout) rootView, bannerView, indicatorView,
          ivCharm1, ivCharm2, ivCharm3, ivRich1, ivRich2, ivRich3, relativeLayout1, relativeLayout2,
          bannerRelativeLayout, bannerConstraintLayout, charmLayout1, charmLayout2, richLayout1,
          richLayout2, richLayout3, charmText, richText);
    }
    // Reached only through a break, so id always holds the failed lookup; it is turned into its
    // full resource name, in the form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
