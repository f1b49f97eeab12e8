/*
 * Binds a layout that is merged into a caller-supplied parent and exposes the dot row, the
 * position text and a ViewPager2 as typed fields. inflate adds the layout's views straight into
 * parent and then binds parent itself, so getRoot returns the parent rather than a new view. bind
 * needs all three IDs among rootView's descendants and throws a NullPointerException naming the
 * first one absent.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;
import com.hjq.shape.view.ShapeTextView;

import java.util.Objects;

public final class LayoutImageListViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout llDots;

  @NonNull
  public final ShapeTextView stvPosition;

  @NonNull
  public final ViewPager2 viewPager;

  public LayoutImageListViewBinding(@NonNull View rootView, @NonNull LinearLayout llDots,
      @NonNull ShapeTextView stvPosition, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.llDots = llDots;
    this.stvPosition = stvPosition;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageListViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no parent-less overload because the views must be placed into an existing
    // container, so a null parent fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument call attaches the inflated views to it; its return
    // value is the parent itself, so it is dropped.
    inflater.inflate(R.layout.layout_image_list_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageListViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order of checks decides which ID is reported: ll_dots first, then stv_position, then
    // view_pager.
    missingId: {
      id = R.id.ll_dots;
      LinearLayout llDots = ViewBindings.findChildViewById(rootView, id);
      if (llDots == null) {
        break missingId;
      }

      id = R.id.stv_position;
      ShapeTextView stvPosition = ViewBindings.findChildViewById(rootView, id);
      if (stvPosition == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is stored uncast as a plain View, so bind works on any container that holds the
      // three IDs.
      return new LayoutImageListViewBinding(rootView, llDots, stvPosition, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
