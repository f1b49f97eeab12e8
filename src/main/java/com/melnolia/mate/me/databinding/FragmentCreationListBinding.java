/*
 * Binds fragment_creation_list, whose single required child is the RecyclerView rev. inflate
 * inflates without attaching, adds to the parent only when asked, and passes the root to bind.
 * bind throws NullPointerException naming rev if it is absent, and requires the root to be a
 * FrameLayout.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.me.R;

/**
 * View binding of fragment_creation_list.xml.
 */
public final class FragmentCreationListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rev;

  private FragmentCreationListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rev) {
    this.rootView = rootView;
    this.rev = rev;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_creation_list, parent, false);
    // When this is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationListBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only mean rev is missing, so id then always holds R.id.rev.
    missingId: {
      id = R.id.rev;
      RecyclerView rev = ViewBindings.findChildViewById(rootView, id);
      if (rev == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a FrameLayout.
      return new FragmentCreationListBinding((FrameLayout) rootView, rev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
