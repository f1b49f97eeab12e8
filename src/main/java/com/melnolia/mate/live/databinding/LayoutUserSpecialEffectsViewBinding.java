// Stands in for the generated view binding of R.layout.layout_user_special_effects_view (a merge layout).
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.melnolia.mate.live.R;
import com.melnolia.mate.live.call.widget.CoolNumberView;

import java.util.Objects;

/**
 * Binds the fifteen child views of a layout whose contents are added straight into a caller's
 * container, so the container itself is the root. Unlike the other bindings, it has no parent-less
 * inflate and no attach flag. inflate always attaches, and bind expects the container that already
 * holds these children.
 */
public final class LayoutUserSpecialEffectsViewBinding implements ViewBinding {
  /**
   * Holds the container passed to inflate or bind, not a view created by this layout. That is why
   * it is typed View and never cast.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView hostTag;
  @NonNull
  public final LinearLayout llMale;
  @NonNull
  public final TextView tvMaleAge;
  @NonNull
  public final LinearLayout llFemale;
  @NonNull
  public final TextView tvFemaleAge;
  @NonNull
  public final TextView officialTag;
  @NonNull
  public final CoolNumberView coolNumberView;
  @NonNull
  public final ShapeLinearLayout shapeTag;
  @NonNull
  public final ImageView ivTag;
  @NonNull
  public final TextView number;
  @NonNull
  public final TextView tvAge;
  @NonNull
  public final ShapeLinearLayout nobleLayout;
  @NonNull
  public final ImageView ivNobleTitle;
  @NonNull
  public final TextView tvNobleTitle;
  @NonNull
  public final ImageView ivGuardian;
  /**
   * Private, so the only way to get an instance is through bind, after all fifteen lookups have
   * returned non-null views.
   */
  private LayoutUserSpecialEffectsViewBinding(@NonNull View rootView, @NonNull TextView hostTag, @NonNull LinearLayout llMale, @NonNull TextView tvMaleAge, @NonNull LinearLayout llFemale, @NonNull TextView tvFemaleAge, @NonNull TextView officialTag, @NonNull CoolNumberView coolNumberView, @NonNull ShapeLinearLayout shapeTag, @NonNull ImageView ivTag, @NonNull TextView number, @NonNull TextView tvAge, @NonNull ShapeLinearLayout nobleLayout, @NonNull ImageView ivNobleTitle, @NonNull TextView tvNobleTitle, @NonNull ImageView ivGuardian) {
    this.rootView = rootView;
    this.hostTag = hostTag;
    this.llMale = llMale;
    this.tvMaleAge = tvMaleAge;
    this.llFemale = llFemale;
    this.tvFemaleAge = tvFemaleAge;
    this.officialTag = officialTag;
    this.coolNumberView = coolNumberView;
    this.shapeTag = shapeTag;
    this.ivTag = ivTag;
    this.number = number;
    this.tvAge = tvAge;
    this.nobleLayout = nobleLayout;
    this.ivNobleTitle = ivNobleTitle;
    this.tvNobleTitle = tvNobleTitle;
    this.ivGuardian = ivGuardian;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the caller's container, so adding getRoot to another parent would move that
    // container rather than just this layout's views.
    return rootView;
  }

  /**
   * Requires a parent, because the inflated views have no single root of their own and must be
   * placed inside an existing container.
   */
  @NonNull
  public static LayoutUserSpecialEffectsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message parent before any inflation, instead of letting a null reach the
    // inflater.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches, so the layout's views are added
    // directly to parent. The returned view is ignored because bind works on parent.
    inflater.inflate(R.layout.layout_user_special_effects_view, parent);
    // Binds against the whole parent, so lookups also see views that were in parent before. A view
    // that comes earlier in parent with the same id would be returned instead of this layout's
    // view.
    return bind(parent);
  }

  @NonNull
  public static LayoutUserSpecialEffectsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Runs fifteen lookups in declaration order and stops at the first one that fails. For
    // example, if only shapeTag is absent, seven views are found, id is left at R.id.shapeTag, and
    // the later eight are never searched.
    missingId: {
      id = R.id.hostTag;
      TextView hostTag = ViewBindings.findChildViewById(rootView, id);
      if (hostTag == null) {
        break missingId;
      }

      id = R.id.llMale;
      LinearLayout llMale = ViewBindings.findChildViewById(rootView, id);
      if (llMale == null) {
        break missingId;
      }

      id = R.id.tvMaleAge;
      TextView tvMaleAge = ViewBindings.findChildViewById(rootView, id);
      if (tvMaleAge == null) {
        break missingId;
      }

      id = R.id.llFemale;
      LinearLayout llFemale = ViewBindings.findChildViewById(rootView, id);
      if (llFemale == null) {
        break missingId;
      }

      id = R.id.tvFemaleAge;
      TextView tvFemaleAge = ViewBindings.findChildViewById(rootView, id);
      if (tvFemaleAge == null) {
        break missingId;
      }

      id = R.id.officialTag;
      TextView officialTag = ViewBindings.findChildViewById(rootView, id);
      if (officialTag == null) {
        break missingId;
      }

      id = R.id.coolNumberView;
      // coolNumberView is a custom view type, and the generic lookup casts to it. An element with
      // this id but a different class throws ClassCastException here rather than breaking out.
      CoolNumberView coolNumberView = ViewBindings.findChildViewById(rootView, id);
      if (coolNumberView == null) {
        break missingId;
      }

      id = R.id.shapeTag;
      ShapeLinearLayout shapeTag = ViewBindings.findChildViewById(rootView, id);
      if (shapeTag == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.nobleLayout;
      ShapeLinearLayout nobleLayout = ViewBindings.findChildViewById(rootView, id);
      if (nobleLayout == null) {
        break missingId;
      }

      id = R.id.ivNobleTitle;
      ImageView ivNobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivNobleTitle == null) {
        break missingId;
      }

      id = R.id.tvNobleTitle;
      TextView tvNobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNobleTitle == null) {
        break missingId;
      }

      id = R.id.ivGuardian;
      ImageView ivGuardian = ViewBindings.findChildViewById(rootView, id);
      if (ivGuardian == null) {
        break missingId;
      }

      // No cast is needed because rootView keeps its declared View type, so any container type is
      // accepted.
      return new LayoutUserSpecialEffectsViewBinding(rootView, hostTag, llMale, tvMaleAge, llFemale, tvFemaleAge, officialTag, coolNumberView, shapeTag, ivTag, number, tvAge, nobleLayout, ivNobleTitle, tvNobleTitle, ivGuardian);
    }
    // After a break, id holds the first missing view's id, and getResourceName turns it into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
