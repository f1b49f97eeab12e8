/*
 * Binds the dialog_fragment_h5 layout to typed fields: its root ConstraintLayout, a plain View
 * with ID vvv, and an FWebView. inflate creates the view tree and hands it to bind, and bind can
 * also be used alone on a view already inflated from that layout. A binding is built only when
 * both children are found.
 */
package com.melnolia.mate.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.webview.FWebView;
import com.melnolia.mate.webview.R;

public final class DialogFragmentH5Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View vvv;

  @NonNull
  public final FWebView webView;

  public DialogFragmentH5Binding(@NonNull ConstraintLayout rootView, @NonNull View vvv,
      @NonNull FWebView webView) {
    this.rootView = rootView;
    this.vvv = vvv;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentH5Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that, when a child is missing, the break jumps to the throw
    // with the failing ID still in id; vvv is checked before webView.
    missingId: {
      id = R.id.vvv;
      View vvv = ViewBindings.findChildViewById(rootView, id);
      if (vvv == null) {
        break missingId;
      }

      id = R.id.webView;
      // The result is cast to FWebView at this assignment, so a different view type under this ID
      // throws ClassCastException.
      FWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new DialogFragmentH5Binding((ConstraintLayout) rootView, vvv, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric ID into its resource name, so the NullPointerException
    // message names the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogFragmentH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fragment_h5, parent, false);
    // The root is added by hand only after it has been inflated unattached. Passing true for
    // attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogFragmentH5Binding.bind(root);
  }

  @NonNull
  public static DialogFragmentH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
