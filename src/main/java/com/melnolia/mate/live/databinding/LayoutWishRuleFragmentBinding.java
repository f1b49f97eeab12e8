/*
 * Binds the wish rule layout: a LinearLayout root whose required children are a ShapeLinearLayout,
 * an ImageView, a plain View and an FWebView. Either inflate overload produces the root and hands
 * it to bind. bind resolves the four children by ID and only then constructs the binding, so every
 * field is set and non-null once an instance exists. Callers keep the binding, reach the views
 * through its fields, and use getRoot as the view to attach.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.webview.FWebView;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class LayoutWishRuleFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout contentLayout;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as a plain View, so bind accepts whatever widget carries the touch_outside ID in the
   * layout.
   */
  @NonNull
  public final View touchOutside;

  @NonNull
  public final FWebView webView;

  public LayoutWishRuleFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout contentLayout, @NonNull ImageView ivBack,
      @NonNull View touchOutside, @NonNull FWebView webView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivBack = ivBack;
    this.touchOutside = touchOutside;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishRuleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attachment, so the root's own
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishRuleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to LayoutInflater, which keeps the return value the layout root,
    // and the parent only shapes the LayoutParams. Because addView is called on the parent,
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_wish_rule_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishRuleFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.content_layout;
      ShapeLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      id = R.id.webView;
      FWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new LayoutWishRuleFragmentBinding((LinearLayout) rootView, contentLayout, ivBack,
          touchOutside, webView);
    }
    // Only a break reaches this line, so id names the failed lookup. With content_layout and
    // iv_back found but touch_outside missing, the message names touch_outside and webView is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
