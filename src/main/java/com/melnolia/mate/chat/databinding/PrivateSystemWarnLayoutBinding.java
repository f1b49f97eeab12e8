/*
 * Binds R.layout.private_system_warn_layout, a LinearLayout root with one required TextView found
 * under R.id.system_warn_text. Callers inflate through either overload or pass an existing view to
 * bind. bind returns a binding only when the child is found and otherwise throws a
 * NullPointerException naming the id.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;

public final class PrivateSystemWarnLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView systemWarnText;

  public PrivateSystemWarnLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView systemWarnText) {
    this.rootView = rootView;
    this.systemWarnText = systemWarnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivateSystemWarnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivateSystemWarnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches here. attachToParent alone decides the addView
    // below, and a null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.private_system_warn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivateSystemWarnLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The cast to LinearLayout runs only after the child is found. If the child is present but the
    // root is another type, bind throws ClassCastException, not the missing-view message.
    missingId: {
      id = R.id.system_warn_text;
      TextView systemWarnText = ViewBindings.findChildViewById(rootView, id);
      if (systemWarnText == null) {
        break missingId;
      }

      return new PrivateSystemWarnLayoutBinding((LinearLayout) rootView, systemWarnText);
    }
    // Reached only through the break, so id still holds R.id.system_warn_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
