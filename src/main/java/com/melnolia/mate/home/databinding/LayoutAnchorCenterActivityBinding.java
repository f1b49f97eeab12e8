/*
 * Binds a layout whose FrameLayout root contains a single required FWebView. The inflate overloads
 * produce the root view and pass it to bind, which finds the web view by id and fails fast with a
 * named error if it is not present.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.webview.FWebView;

public final class LayoutAnchorCenterActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FWebView webView;

  public LayoutAnchorCenterActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnchorCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnchorCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but attaching manually means parent supplies layout params even
    // when attachToParent is false; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_anchor_center_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAnchorCenterActivityBinding bind(@NonNull View rootView) {
    // Searches below rootView for the webView id; a null result means the layout lacks that id.
    int id = R.id.webView;
    FWebView webView = ViewBindings.findChildViewById(rootView, id);
    if (webView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Runs only when the web view was found; the root must be a FrameLayout or the cast throws.
    return new LayoutAnchorCenterActivityBinding((FrameLayout) rootView, webView);
  }
}
