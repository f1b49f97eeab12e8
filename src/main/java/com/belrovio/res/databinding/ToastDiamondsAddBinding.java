package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.view.ShapeTextView;
import com.belrovio.res.R;

import java.util.Objects;

/**
 * View binding for the {@code toast_diamonds_add} layout.
 */
public final class ToastDiamondsAddBinding implements ViewBinding {
  /**
   * This layout's root is itself the ShapeTextView, so the binding has no child fields and bind
   * does no id lookups.
   */
  @NonNull
  public final ShapeTextView rootView;

  public ToastDiamondsAddBinding(@NonNull ShapeTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastDiamondsAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static ToastDiamondsAddBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    View root = inflater.inflate(R.layout.toast_diamonds_add, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastDiamondsAddBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is "rootView". A non-null
    // view that is not a ShapeTextView fails at the cast instead.
    Objects.requireNonNull(rootView, "rootView");

    return new ToastDiamondsAddBinding((ShapeTextView) rootView);
  }
}
