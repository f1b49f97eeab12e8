package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;

/**
 * Binds item_follow_list_pop, whose root is a FrameLayout rather than a ConstraintLayout.
 */
public final class ItemFollowListPopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView call;

  @NonNull
  public final TextView cancelFollow;

  @NonNull
  public final TextView chat;

  public ItemFollowListPopBinding(@NonNull FrameLayout root,
                                       @NonNull TextView call, @NonNull TextView cancelFollow,
                                       @NonNull TextView chat) {
    this.root = root;
    this.call = call;
    this.cancelFollow = cancelFollow;
    this.chat = chat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates a new instance of {@link ItemFollowListPopBinding} without a parent.
   */
  @NonNull
  public static ItemFollowListPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemFollowListPopBinding}.
   *
   * @param inflater The LayoutInflater used to inflate the view to bind
   * @param parent Optional view to be the parent of the resulting inflated view
   * @param attachToParent Whether the inflated item should be attached to the parent
   * @return The new instance of {@link ItemFollowListPopBinding}
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemFollowListPopBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the inflated root, whatever attachToParent is.
    View root = inflater.inflate(R.layout.item_follow_list_pop, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView}.
   *
   * @see android.view.LayoutInflater#inflate(int, android.view.ViewGroup, boolean)
   */
  @NonNull
  public static ItemFollowListPopBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.tvCall;
      TextView call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.tvCancelFollow;
      TextView cancelFollow = ViewBindings.findChildViewById(rootView, id);
      if (cancelFollow == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      // call, cancelFollow and chat are all TextView, so only argument order keeps each one on its
      // field. The cast throws if rootView is not a FrameLayout.
      return new ItemFollowListPopBinding((FrameLayout) rootView, call, cancelFollow, chat);
    }
    // Reports the first missing view, since id is left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
