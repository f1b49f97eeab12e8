/*
 * Holds typed references to the card_live_guide layout: a ShapeConstraintLayout root containing a
 * CircleImageView, an ImageView, two TextViews and a ShapeTextView. inflate creates the tree and
 * hands it to bind, while bind alone can wrap a tree inflated elsewhere. bind checks the five
 * children in a fixed order, and any missing child makes it throw instead of returning a binding.
 * Fields are final and set once by the constructor.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;

public final class CardLiveGuideBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCardAvatar;

  @NonNull
  public final ImageView ivCardClose;

  @NonNull
  public final TextView tvCardDesc;

  @NonNull
  public final ShapeTextView tvCardEnter;

  @NonNull
  public final TextView tvCardTitle;

  public CardLiveGuideBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull CircleImageView ivCardAvatar, @NonNull ImageView ivCardClose,
      @NonNull TextView tvCardDesc, @NonNull ShapeTextView tvCardEnter,
      @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.ivCardAvatar = ivCardAvatar;
    this.ivCardClose = ivCardClose;
    this.tvCardDesc = tvCardDesc;
    this.tvCardEnter = tvCardEnter;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardLiveGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardLiveGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its layout params without attaching
    // it, and the returned view is the card root itself. Attaching, when asked for, is the addView
    // call, which fails on a null parent.
    View root = inflater.inflate(R.layout.card_live_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLiveGuideBinding bind(@NonNull View rootView) {
    int id;
    // The order of these steps decides which id is reported. With both ivCardClose and tvCardTitle
    // missing, ivCardAvatar passes, id becomes R.id.ivCardClose, the lookup yields null, and the
    // exception names ivCardClose.
    missingId: {
      id = R.id.ivCardAvatar;
      CircleImageView ivCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCardAvatar == null) {
        break missingId;
      }

      id = R.id.ivCardClose;
      ImageView ivCardClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCardClose == null) {
        break missingId;
      }

      id = R.id.tvCardDesc;
      // The two TextViews and the ShapeTextView are found the same way. The declared type only
      // fixes what the found view is assigned to, so a view of an unrelated class under this id
      // fails at that assignment.
      TextView tvCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDesc == null) {
        break missingId;
      }

      id = R.id.tvCardEnter;
      ShapeTextView tvCardEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvCardEnter == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      // All five children were found; the cast then requires the root to be a
      // ShapeConstraintLayout.
      return new CardLiveGuideBinding((ShapeConstraintLayout) rootView, ivCardAvatar, ivCardClose,
          tvCardDesc, tvCardEnter, tvCardTitle);
    }
    // getResourceName converts id into its package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
