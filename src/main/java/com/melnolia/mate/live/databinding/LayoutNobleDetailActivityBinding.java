/*
 * Binds the layout_noble_detail_activity layout to final fields: a FrameLayout root holding
 * another FrameLayout, an SVGAImageView, an AnimView and an FWebView. The inflate overloads create
 * the tree, and bind checks the four children by id in a fixed order before building the instance.
 * bind therefore returns a binding only when every view was found.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.webview.FWebView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class LayoutNobleDetailActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout effectsLayout;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final AnimView vapView;

  @NonNull
  public final FWebView webView;

  public LayoutNobleDetailActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout effectsLayout, @NonNull SVGAImageView svgaView, @NonNull AnimView vapView,
      @NonNull FWebView webView) {
    this.rootView = rootView;
    this.effectsLayout = effectsLayout;
    this.svgaView = svgaView;
    this.vapView = vapView;
    // The constructor only stores its arguments; bind is the path that verifies each view exists
    // before calling it.
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received, typed so callers need no cast.
    return rootView;
  }

  @NonNull
  public static LayoutNobleDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNobleDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only to build layout params for the root; the tree is attached
    // by addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_noble_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNobleDetailActivityBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a failure reports the missing view's resource name.
    int id;
    missingId: {
      id = R.id.effectsLayout;
      FrameLayout effectsLayout = ViewBindings.findChildViewById(rootView, id);
      if (effectsLayout == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.vapView;
      AnimView vapView = ViewBindings.findChildViewById(rootView, id);
      if (vapView == null) {
        break missingId;
      }

      id = R.id.webView;
      FWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new LayoutNobleDetailActivityBinding((FrameLayout) rootView, effectsLayout, svgaView,
          vapView, webView);
    }
    // id holds the failed lookup's id, so getResourceName gives a name of the form
    // package:id/vapView for the message when vapView is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
