/*
 * Binds the album detail screen layout, a LinearLayout root holding back and more buttons, a title
 * bar, a title text, a RecyclerView list and a SimpleStateView. Callers use an inflate overload or
 * pass an existing root to bind. Either way, bind looks up six child ids in order and throws an
 * exception naming the first one absent. The fields are final and set once from bind's lookups.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.SimpleStateView;

public final class LayoutAlbumDetailActivityBinding implements ViewBinding {
  /**
   * Root of the inflated screen and the value getRoot returns; bind requires it to be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final SimpleStateView stateView;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the six children and the root without checking them; bind confirms each one exists
   * before calling this.
   */
  public LayoutAlbumDetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView moreButton, @NonNull RecyclerView list,
      @NonNull RelativeLayout titleBar, @NonNull SimpleStateView stateView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.moreButton = moreButton;
    this.list = list;
    this.titleBar = titleBar;
    this.stateView = stateView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlbumDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against a container, and
    // nothing is attached; the caller places the root, for example as a screen's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, because inflating attached would return parent and make bind
    // search the parent instead of this screen's root.
    View root = inflater.inflate(R.layout.layout_album_detail_activity, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumDetailActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // For example, if iv_more and tv_title are both missing, iv_back passes, id becomes
      // R.id.iv_more, and the break reports iv_more without checking the rest.
      id = R.id.iv_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.state_view;
      // The view at state_view must be a SimpleStateView or a subclass, otherwise this assignment
      // throws ClassCastException.
      SimpleStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; a root of another class fails the
      // LinearLayout cast here.
      return new LayoutAlbumDetailActivityBinding((LinearLayout) rootView, backButton, moreButton,
          list, titleBar, stateView, titleText);
    }
    // getResourceName turns the saved id into its package:type/entry name, so the exception
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
