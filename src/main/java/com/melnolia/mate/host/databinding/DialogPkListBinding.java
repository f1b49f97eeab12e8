/*
 * Binds the dialog_pk_list layout, whose LinearLayout root holds the close icon, the music
 * controls, a list, a start button and title views. Callers get an instance from one of the
 * inflate overloads, which inflate the layout and delegate to bind, or call bind on a root they
 * already have. bind resolves nine children in a fixed order and stops at the first absent one
 * with a NullPointerException carrying that id's resource name. Views whose lookups are cast, such
 * as the two Shape layouts, must have exactly those classes or a subclass in the layout.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class DialogPkListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView musicIcon;

  @NonNull
  public final LinearLayout normalLayout;

  @NonNull
  public final RecyclerView pkList;

  @NonNull
  public final ShapeConstraintLayout musicLayout;

  @NonNull
  public final ShapeRelativeLayout startPkButton;

  @NonNull
  public final TextView bgmText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topView;

  /**
   * Arguments are positional and several share a type, so swapping two ImageViews or two TextViews
   * still compiles but binds the wrong views; bind passes them in field order.
   */
  public DialogPkListBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIcon,
      @NonNull ImageView musicIcon, @NonNull LinearLayout normalLayout,
      @NonNull RecyclerView pkList, @NonNull ShapeConstraintLayout musicLayout,
      @NonNull ShapeRelativeLayout startPkButton, @NonNull TextView bgmText,
      @NonNull TextView titleText, @NonNull View topView) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.musicIcon = musicIcon;
    this.normalLayout = normalLayout;
    this.pkList = pkList;
    this.musicLayout = musicLayout;
    this.startPkButton = startPkButton;
    this.bgmText = bgmText;
    this.titleText = titleText;
    this.topView = topView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false attach flag is deliberate: the root only takes layout params from parent here, and
    // the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_pk_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPkListBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves this labeled block early, skipping the constructor; id then still
    // holds the id being searched when the lookup came back null.
    missingId: {
      id = R.id.ivClose;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_music;
      ImageView musicIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicIcon == null) {
        break missingId;
      }

      id = R.id.ll_normal;
      LinearLayout normalLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.rev_pk_list;
      RecyclerView pkList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (pkList == null) {
        break missingId;
      }

      id = R.id.scl_music;
      // This cast, and the ShapeRelativeLayout cast below, throw ClassCastException instead of the
      // missing-view error if the id exists on a view of another class.
      ShapeConstraintLayout musicLayout =
          (ShapeConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (musicLayout == null) {
        break missingId;
      }

      id = R.id.srl_start_pk;
      ShapeRelativeLayout startPkButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (startPkButton == null) {
        break missingId;
      }

      id = R.id.tv_bgm;
      TextView bgmText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgmText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // viewTop is taken as a plain View, so unlike the cast lookups any widget type satisfies it.
      id = R.id.viewTop;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      return new DialogPkListBinding((LinearLayout) rootView, closeIcon, musicIcon, normalLayout,
          pkList, musicLayout, startPkButton, bgmText, titleText, topView);
    }
    // Reached only through a break, so the message always names exactly one id, the first missing
    // one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
