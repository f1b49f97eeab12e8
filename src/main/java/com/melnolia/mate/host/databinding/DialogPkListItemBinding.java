/*
 * Binds one row of the dialog_pk_list_item layout, rooted in a ConstraintLayout, to typed fields
 * for its avatar, live type icon and label, receive area, start button, name and viewer count.
 * inflate creates the row and passes it to bind; bind can also wrap a row view inflated elsewhere.
 * bind checks the seven children in order, and only when all are present does it construct the
 * holder, whose fields are final and never change afterwards.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class DialogPkListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ImageView liveTypeIcon;

  @NonNull
  public final LinearLayout receiveLayout;

  @NonNull
  public final ShapeRelativeLayout startButton;

  @NonNull
  public final TextView liveTypeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView viewerCountText;

  /**
   * Argument order must match the field order that bind uses; three TextViews are passed side by
   * side, so a swap would compile but bind text to the wrong view.
   */
  public DialogPkListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatarImage, @NonNull ImageView liveTypeIcon,
      @NonNull LinearLayout receiveLayout, @NonNull ShapeRelativeLayout startButton,
      @NonNull TextView liveTypeText, @NonNull TextView nameText,
      @NonNull TextView viewerCountText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.liveTypeIcon = liveTypeIcon;
    this.receiveLayout = receiveLayout;
    this.startButton = startButton;
    this.liveTypeText = liveTypeText;
    this.nameText = nameText;
    this.viewerCountText = viewerCountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPkListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the row's own layout params come from the
    // parent's type. Callers that add the row themselves pass attachToParent false.
    View root = inflater.inflate(R.layout.dialog_pk_list_item, parent, false);
    if (attachToParent) {
      // Only reached with a true attachToParent, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPkListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and break exits on the first null. Example: a row missing both
    // iv_live_type and tv_name reports only iv_live_type, because tv_name is never reached.
    missingId: {
      id = R.id.civ_header;
      // The cast ties civ_header to CircleImageView; a plain ImageView under that id would throw
      // ClassCastException here rather than the missing-view error.
      CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_live_type;
      ImageView liveTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (liveTypeIcon == null) {
        break missingId;
      }

      id = R.id.ll_receive;
      LinearLayout receiveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (receiveLayout == null) {
        break missingId;
      }

      id = R.id.srl_start;
      ShapeRelativeLayout startButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      TextView liveTypeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (liveTypeText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_viewerCount;
      TextView viewerCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewerCountText == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; bind on any other root view throws
      // ClassCastException even when all seven children exist.
      return new DialogPkListItemBinding((ConstraintLayout) rootView, avatarImage, liveTypeIcon,
          receiveLayout, startButton, liveTypeText, nameText, viewerCountText);
    }
    // id is not reassigned after a break, so this resolves the name of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
