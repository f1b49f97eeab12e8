/*
 * Gives typed access to the fragment_h5 layout: a FixedTouchRelativeLayout root that holds a
 * TitleBar and an FWebView. The static inflate methods build the tree from the layout resource and
 * route it through bind. bind finds both children by ID and throws a NullPointerException naming
 * the first one that is absent.
 */
package com.melnolia.mate.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.widget.FixedTouchRelativeLayout;
import com.melnolia.mate.webview.FWebView;
import com.melnolia.mate.webview.R;
import com.hjq.bar.TitleBar;

public final class FragmentH5Binding implements ViewBinding {
  @NonNull
  public final FixedTouchRelativeLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FWebView webView;

  public FragmentH5Binding(@NonNull FixedTouchRelativeLayout rootView,
      @NonNull TitleBar titleBar, @NonNull FWebView webView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FixedTouchRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentH5Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup exit with id still holding the ID just searched;
    // title_bar is checked before webView.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webView;
      FWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reaching this line means both children were found. The root is only cast to
      // FixedTouchRelativeLayout here, so a root of any other type throws ClassCastException.
      return new FragmentH5Binding((FixedTouchRelativeLayout) rootView, titleBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed to inflate only for layout parameters. Attaching happens below, so bind
    // always receives the layout's own root rather than the parent that an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.fragment_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentH5Binding.bind(root);
  }

  @NonNull
  public static FragmentH5Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached, and adding it to a hierarchy is left to the
    // caller.
    return inflate(inflater, null, false);
  }
}
