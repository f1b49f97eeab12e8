/*
 * Binds a one-child layout: a LinearLayout root with a CircleImageView, found under iv_control and
 * exposed as icon. inflate creates the view tree and defers to bind, which either returns a
 * complete binding or throws, so holders can use icon without null checks.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.res.widget.CircleImageView;
import com.melnolia.mate.live.R;

public final class ListItemControlImageCircleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView icon;

  public ListItemControlImageCircleBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemControlImageCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemControlImageCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned rather than the parent, because attachment is always done here
    // and never by LayoutInflater. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_control_image_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemControlImageCircleBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, it is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_control;
      // The result is assigned to a CircleImageView variable, so a view of an unrelated type under
      // iv_control raises ClassCastException before the null check.
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ListItemControlImageCircleBinding((LinearLayout) rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
