/*
 * Binds the live guide bubble layout, a LinearLayout root that holds a close ImageView and a text
 * view. Both inflate overloads build the layout and pass its root to bind. bind looks up the two
 * children by ID, throws a NullPointerException naming the first one absent, and otherwise casts
 * the root to LinearLayout.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class LayoutLiveGuideBubbleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeLiveGuide;

  @NonNull
  public final TextView tvLiveGuideBubble;

  public LayoutLiveGuideBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeLiveGuide, @NonNull TextView tvLiveGuideBubble) {
    this.rootView = rootView;
    this.closeLiveGuide = closeLiveGuide;
    this.tvLiveGuideBubble = tvLiveGuideBubble;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveGuideBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the bubble gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveGuideBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; attaching happens below and only when asked, so a null
    // parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.layout_live_guide_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveGuideBubbleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // closeLiveGuide is checked before tvLiveGuideBubble, so when both are absent the error names
    // closeLiveGuide; these IDs are camelCase and must match the layout file exactly.
    missingId: {
      id = R.id.closeLiveGuide;
      ImageView closeLiveGuide = ViewBindings.findChildViewById(rootView, id);
      if (closeLiveGuide == null) {
        break missingId;
      }

      id = R.id.tvLiveGuideBubble;
      TextView tvLiveGuideBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveGuideBubble == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout, even when
      // both children were found.
      return new LayoutLiveGuideBubbleBinding((LinearLayout) rootView, closeLiveGuide,
          tvLiveGuideBubble);
    }
    // Runs only after a break; getResourceName turns the ID held at that point into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
