/*
 * Binds the views of the search user item layout to typed fields: header frame, avatar, online
 * badge and dot, follow button, and the id and name texts. Both inflate methods finish by calling
 * bind, and bind can also take a view that is already inflated. bind resolves the seven child ids
 * in order and throws on the first one it cannot find. So a returned binding has no null fields.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

/**
 * A view binding class for the layout file <code>layout_search_user_item_view.xml</code>.
 *
 * <p> Initialize the binding class by using the {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * methods, or {@link #bind(View)} with an already inflated view.
 */
public final class LayoutSearchUserItemViewBinding implements ViewBinding {
  /**
   * The root element of the view corresponding to this class.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * The view with id <code>fl_header</code>.
   */
  @NonNull
  public final FrameLayout headerFrame;

  /**
   * The view with id <code>iv_header</code>.
   */
  @NonNull
  public final RoundImageView avatar;

  /**
   * The view with id <code>sfl_online</code>.
   */
  @NonNull
  public final ShapeFrameLayout onlineLayout;

  /**
   * The view with id <code>stv_follow</code>.
   */
  @NonNull
  public final ShapeTextView followButton;

  /**
   * The view with id <code>sv_online</code>.
   */
  @NonNull
  public final ShapeView onlineIndicator;

  /**
   * The view with id <code>tv_mate_id</code>.
   */
  @NonNull
  public final TextView mateId;

  /**
   * The view with id <code>tv_name</code>.
   */
  @NonNull
  public final TextView userName;

  /**
   * Assigns the seven views without checks; bind guarantees they are present when it calls this.
   */
  public LayoutSearchUserItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flHeader, @NonNull RoundImageView ivHeader,
      @NonNull ShapeFrameLayout sflOnline, @NonNull ShapeTextView stvFollow,
      @NonNull ShapeView svOnline, @NonNull TextView tvMateId, @NonNull TextView tvName) {
    this.root = rootView;
    this.headerFrame = flHeader;
    this.avatar = ivHeader;
    this.onlineLayout = sflOnline;
    this.followButton = stvFollow;
    this.onlineIndicator = svOnline;
    this.mateId = tvMateId;
    this.userName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Same as inflating with a null parent and no attach, so the root's layout params come only from
   * the XML.
   */
  @NonNull
  public static LayoutSearchUserItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so its layout params apply, then adds the item only when
   * attachToParent is true.
   */
  @NonNull
  public static LayoutSearchUserItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root itself and the item is never
    // added twice.
    View root = inflater.inflate(R.layout.layout_search_user_item_view, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child in order and returns a binding only if all are found. rootView
   * must be a RelativeLayout for the cast at the end to succeed.
   */
  @NonNull
  public static LayoutSearchUserItemViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after an early break it names the first view that was
    // missing.
    int id;
    missingId: {
      id = R.id.fl_header;
      FrameLayout flHeader = ViewBindings.findChildViewById(rootView, id);
      if (flHeader == null) {
        break missingId;
      }

      id = R.id.iv_header;
      RoundImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.sfl_online;
      ShapeFrameLayout sflOnline = ViewBindings.findChildViewById(rootView, id);
      if (sflOnline == null) {
        break missingId;
      }

      id = R.id.stv_follow;
      ShapeTextView stvFollow = ViewBindings.findChildViewById(rootView, id);
      if (stvFollow == null) {
        break missingId;
      }

      id = R.id.sv_online;
      ShapeView svOnline = ViewBindings.findChildViewById(rootView, id);
      if (svOnline == null) {
        break missingId;
      }

      id = R.id.tv_mate_id;
      TextView tvMateId = ViewBindings.findChildViewById(rootView, id);
      if (tvMateId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all seven lookups have succeeded.
      return new LayoutSearchUserItemViewBinding((RelativeLayout) rootView, flHeader, ivHeader,
          sflOnline, stvFollow, svOnline, tvMateId, tvName);
    }
    // For example, a layout without tv_mate_id breaks out with id set to it, and the exception
    // message carries that id's resource name rather than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
