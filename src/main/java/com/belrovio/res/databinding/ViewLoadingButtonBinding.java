/*
 * Binds the view_loading_button layout, a FrameLayout holding a shape text view and a progress
 * bar, to typed fields. inflate and inflateWithGroup build the tree and pass its root to bind,
 * which finds both children by id or throws naming the missing one. Field names differ from the
 * ids: loadingButton is read from loadingBtn and loadingProgress from pbLoading.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.belrovio.res.R;

/**
 * View binding for the {@code view_loading_button} layout.
 */
public final class ViewLoadingButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeTextView loadingButton;

  @NonNull
  public final ProgressBar loadingProgress;

  public ViewLoadingButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeTextView loadingButton, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.loadingButton = loadingButton;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static ViewLoadingButtonBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // parent only lends layout parameters here. The view is attached by hand below, so
    // attachToGroup true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_loading_button, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingButtonBinding bind(@NonNull View rootView) {
    int id;
    // The text view is looked up first, so when both children are missing only loadingBtn is named
    // in the exception.
    missingId: {
      id = R.id.loadingBtn;
      ShapeTextView loadingButton = ViewBindings.findChildViewById(rootView, id);
      if (loadingButton == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Both children exist here. The cast requires the root to be a FrameLayout, otherwise it
      // throws ClassCastException.
      return new ViewLoadingButtonBinding((FrameLayout) rootView, loadingButton, loadingProgress);
    }
    // Resolves the id of the missing child to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
