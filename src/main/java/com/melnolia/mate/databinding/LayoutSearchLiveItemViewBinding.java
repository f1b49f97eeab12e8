/*
 * Binds the views of the search live item layout to typed fields, so callers get the cover,
 * avatar, enter area, animation and three text views without repeated lookups. Callers either
 * inflate the layout through one of the two inflate methods or hand an already inflated view to
 * bind, and both paths end in bind. bind looks up every required child by id and throws as soon as
 * one is missing. A binding therefore always holds all seven views and never holds a partial set.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * A view binding class for the layout file <code>layout_search_live_item_view.xml</code>.
 *
 * <p> Initialize the binding class by using the {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * methods, or {@link #bind(View)} with an already inflated view.
 */
public final class LayoutSearchLiveItemViewBinding implements ViewBinding {
  /**
   * The root element of the view corresponding to this class.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * The view with id <code>iv_live_cover</code>.
   */
  @NonNull
  public final RoundImageView liveCover;

  /**
   * The view with id <code>iv_user_header</code>.
   */
  @NonNull
  public final RoundImageView userHeader;

  /**
   * The view with id <code>sll_enter</code>.
   */
  @NonNull
  public final ShapeLinearLayout enterLayout;

  /**
   * The view with id <code>svga_live</code>.
   */
  @NonNull
  public final SVGAImageView liveSvga;

  /**
   * The view with id <code>tv_live_id</code>.
   */
  @NonNull
  public final TextView liveId;

  /**
   * The view with id <code>tv_live_name</code>.
   */
  @NonNull
  public final TextView liveName;

  /**
   * The view with id <code>tv_user_name</code>.
   */
  @NonNull
  public final TextView userName;

  /**
   * Only stores the given views; bind is the path that checks each one for null before calling
   * this.
   */
  public LayoutSearchLiveItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView ivLiveCover, @NonNull RoundImageView ivUserHeader,
      @NonNull ShapeLinearLayout sllEnter, @NonNull SVGAImageView svgaLive,
      @NonNull TextView tvLiveId, @NonNull TextView tvLiveName, @NonNull TextView tvUserName) {
    this.root = rootView;
    this.liveCover = ivLiveCover;
    this.userHeader = ivUserHeader;
    this.enterLayout = sllEnter;
    this.liveSvga = svgaLive;
    this.liveId = tvLiveId;
    this.liveName = tvLiveName;
    this.userName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a parent.
   */
  @NonNull
  public static LayoutSearchLiveItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds it; pass the RecyclerView or other container as parent so
   * the item is sized by that container's layout params.
   */
  @NonNull
  public static LayoutSearchLiveItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here, so the inflater returns the item root rather than
    // the parent and bind receives the item itself.
    View root = inflater.inflate(R.layout.layout_search_live_item_view, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each child in a fixed order and stops at the first missing one. rootView must be a
   * RelativeLayout or the cast on return throws ClassCastException.
   */
  @NonNull
  public static LayoutSearchLiveItemViewBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the block is left early it still holds the id of the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.iv_live_cover;
      RoundImageView ivLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCover == null) {
        break missingId;
      }

      id = R.id.iv_user_header;
      RoundImageView ivUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivUserHeader == null) {
        break missingId;
      }

      id = R.id.sll_enter;
      ShapeLinearLayout sllEnter = ViewBindings.findChildViewById(rootView, id);
      if (sllEnter == null) {
        break missingId;
      }

      id = R.id.svga_live;
      SVGAImageView svgaLive = ViewBindings.findChildViewById(rootView, id);
      if (svgaLive == null) {
        break missingId;
      }

      id = R.id.tv_live_id;
      TextView tvLiveId = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveId == null) {
        break missingId;
      }

      id = R.id.tv_live_name;
      TextView tvLiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveName == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new LayoutSearchLiveItemViewBinding((RelativeLayout) rootView, ivLiveCover,
          ivUserHeader, sllEnter, svgaLive, tvLiveId, tvLiveName, tvUserName);
    }
    // For example, if iv_user_header is absent the loop breaks with id still set to it, and the
    // message ends in that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
