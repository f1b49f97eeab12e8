/*
 * Holds typed references to the views of the report pop layout, whose root is a RelativeLayout.
 * The views are two constraint Groups, two icons, two labels, a divider View, a
 * ShapeConstraintLayout and two edge images. The inflate overloads build the layout and always
 * hand the new root to bind. bind looks up the ten child ids in a fixed order and throws an
 * exception naming the first id it cannot find. All fields are final, so one binding describes one
 * inflated tree.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

public final class ItemReportPopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A ConstraintLayout Group: its visibility is applied to every view it references, so one field
   * can show or hide several views together.
   */
  @NonNull
  public final Group noInterestedGroup;

  @NonNull
  public final Group reportGroup;

  @NonNull
  public final ImageView noInterestedIcon;

  @NonNull
  public final ImageView reportIcon;

  /**
   * A plain View bound from the line id; any View subclass at that id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Bound from sclReport; the view at that id must be a ShapeConstraintLayout.
   */
  @NonNull
  public final ShapeConstraintLayout reportScroll;

  @NonNull
  public final TextView noInterestedText;

  @NonNull
  public final TextView reportText;

  /**
   * Bound from vBottom, as vTop is below; both are typed ImageView, so the views at those ids must
   * be ImageViews.
   */
  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final ImageView topImage;

  /**
   * Stores the views as given without checking them; bind is the path that confirms all ten
   * children exist.
   */
  public ItemReportPopBinding(@NonNull RelativeLayout rootView, @NonNull Group noInterestedGroup,
      @NonNull Group reportGroup, @NonNull ImageView noInterestedIcon,
      @NonNull ImageView reportIcon, @NonNull View divider,
      @NonNull ShapeConstraintLayout reportScroll, @NonNull TextView noInterestedText,
      @NonNull TextView reportText, @NonNull ImageView bottomImage,
      @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.noInterestedGroup = noInterestedGroup;
    this.reportGroup = reportGroup;
    this.noInterestedIcon = noInterestedIcon;
    this.reportIcon = reportIcon;
    this.divider = divider;
    this.reportScroll = reportScroll;
    this.noInterestedText = noInterestedText;
    this.reportText = reportText;
    this.bottomImage = bottomImage;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches; the separate addView
    // keeps the returned root as the item itself, not parent.
    View root = inflater.inflate(R.layout.item_report_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportPopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order: the two groups, then the icons, the divider, the container, the
      // texts, and the two edge images. For example, if tvReport and vTop are both missing, bind
      // stops at tvReport and never checks vBottom or vTop.
      id = R.id.gpNoInterested;
      Group noInterestedGroup = ViewBindings.findChildViewById(rootView, id);
      if (noInterestedGroup == null) {
        break missingId;
      }

      id = R.id.gpReport;
      Group reportGroup = ViewBindings.findChildViewById(rootView, id);
      if (reportGroup == null) {
        break missingId;
      }

      id = R.id.ivNoInterested;
      ImageView noInterestedIcon = ViewBindings.findChildViewById(rootView, id);
      if (noInterestedIcon == null) {
        break missingId;
      }

      id = R.id.ivReport;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Typed lookup: if the view at sclReport is of another class, the assignment throws
      // ClassCastException rather than the missing-view error.
      id = R.id.sclReport;
      ShapeConstraintLayout reportScroll = ViewBindings.findChildViewById(rootView, id);
      if (reportScroll == null) {
        break missingId;
      }

      id = R.id.tvNoInterested;
      TextView noInterestedText = ViewBindings.findChildViewById(rootView, id);
      if (noInterestedText == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextView reportText = ViewBindings.findChildViewById(rootView, id);
      if (reportText == null) {
        break missingId;
      }

      id = R.id.vBottom;
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = R.id.vTop;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Reached only after all ten children were found; the root itself must be a RelativeLayout
      // or the cast fails.
      return new ItemReportPopBinding((RelativeLayout) rootView, noInterestedGroup, reportGroup,
          noInterestedIcon, reportIcon, divider, reportScroll, noInterestedText, reportText,
          bottomImage, topImage);
    }
    // Converts the numeric id saved before the break into its resource name, so the message
    // identifies the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
