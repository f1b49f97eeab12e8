/*
 * Holds typed references to the views of the layout_moment_header_view layout: a ConstraintLayout
 * root and nine required children, among them a RoundImageView, an SVGAImageView and a ShapeView.
 * inflate builds the view tree and passes it to bind, which finds each child by ID in a fixed
 * order and constructs the binding. A missing child ends bind with a NullPointerException naming
 * its ID. The layout_moment_image_1_item_view binding calls bind on its headerLayout view, so that
 * view must have this same shape.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeView;
import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutMomentHeaderViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Taken from flHeader; the later fields come from ivGender, rivHeader, sivLive, sllGender,
   * svState, tvAge, tvName and tvPublishDate, in declaration order.
   */
  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView genderImage;

  @NonNull
  public final RoundImageView headerImage;

  @NonNull
  public final SVGAImageView liveAnimationView;

  @NonNull
  public final ShapeLinearLayout genderLayout;

  @NonNull
  public final ShapeView stateView;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView publishDateText;

  /**
   * Takes the views as given with no checks; construction through bind is what ensures all ten are
   * non-null.
   */
  public LayoutMomentHeaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout headerLayout, @NonNull ImageView genderImage,
      @NonNull RoundImageView headerImage, @NonNull SVGAImageView liveAnimationView,
      @NonNull ShapeLinearLayout genderLayout, @NonNull ShapeView stateView,
      @NonNull TextView ageText, @NonNull TextView nameText, @NonNull TextView publishDateText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.genderImage = genderImage;
    this.headerImage = headerImage;
    this.liveAnimationView = liveAnimationView;
    this.genderLayout = genderLayout;
    this.stateView = stateView;
    this.ageText = ageText;
    this.nameText = nameText;
    this.publishDateText = publishDateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees the parent for layout parameters but does not attach; attaching happens
    // only through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_moment_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentHeaderViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this block skips the constructor call and goes to the error path, so a
    // partly found set of views never produces a binding.
    missingId: {
      id = R.id.flHeader;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView genderImage = ViewBindings.findChildViewById(rootView, id);
      if (genderImage == null) {
        break missingId;
      }

      id = R.id.rivHeader;
      RoundImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      // Assigning to SVGAImageView casts the found view, so a view with ID sivLive of any other
      // class throws ClassCastException rather than reporting it as missing.
      id = R.id.sivLive;
      SVGAImageView liveAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (liveAnimationView == null) {
        break missingId;
      }

      id = R.id.sllGender;
      ShapeLinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.svState;
      ShapeView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvPublishDate;
      TextView publishDateText = ViewBindings.findChildViewById(rootView, id);
      if (publishDateText == null) {
        break missingId;
      }

      // The view given to bind must be a ConstraintLayout, or this cast throws ClassCastException
      // after every lookup has passed.
      return new LayoutMomentHeaderViewBinding((ConstraintLayout) rootView, headerLayout,
          genderImage, headerImage, liveAnimationView, genderLayout, stateView, ageText, nameText,
          publishDateText);
    }
    // id still holds the lookup that failed, so its resource name identifies the absent view in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
