/*
 * Binds the dialog_receive_pk layout, the largest holder here, with a LinearLayout root and
 * seventeen required children. These are an avatar, divider, three LinearLayout groups, a
 * RelativeLayout, four ShapeRelativeLayout buttons, six TextViews and a top view. The inflate
 * overloads only produce a root and pass it to bind. bind either returns a fully populated holder
 * or throws a NullPointerException naming the first absent id; no partially filled instance is
 * ever built. Every field is final and set once in the constructor, so a layout change needs
 * matching edits to the fields, the constructor and bind.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeRelativeLayout;

public final class DialogReceivePkBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final LinearLayout pkActionLayout;

  @NonNull
  public final LinearLayout receiveLayout;

  @NonNull
  public final LinearLayout receiveActionLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ShapeRelativeLayout acceptButton;

  @NonNull
  public final ShapeRelativeLayout closeButton;

  @NonNull
  public final ShapeRelativeLayout continueButton;

  @NonNull
  public final ShapeRelativeLayout refuseButton;

  @NonNull
  public final TextView accountIdText;

  @NonNull
  public final TextView liveTypeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView refuseText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewerCountText;

  @NonNull
  public final View topView;

  /**
   * Eighteen positional parameters, four of them ShapeRelativeLayout and six TextView; bind must
   * pass them in this exact order, because a swap of same-typed arguments compiles and silently
   * binds the wrong widget.
   */
  public DialogReceivePkBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView avatarImage, @NonNull View dividerLine,
      @NonNull LinearLayout pkActionLayout, @NonNull LinearLayout receiveLayout,
      @NonNull LinearLayout receiveActionLayout, @NonNull RelativeLayout contentLayout,
      @NonNull ShapeRelativeLayout acceptButton, @NonNull ShapeRelativeLayout closeButton,
      @NonNull ShapeRelativeLayout continueButton, @NonNull ShapeRelativeLayout refuseButton,
      @NonNull TextView accountIdText, @NonNull TextView liveTypeText, @NonNull TextView nameText,
      @NonNull TextView refuseText, @NonNull TextView titleText, @NonNull TextView viewerCountText,
      @NonNull View topView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.dividerLine = dividerLine;
    this.pkActionLayout = pkActionLayout;
    this.receiveLayout = receiveLayout;
    this.receiveActionLayout = receiveActionLayout;
    this.contentLayout = contentLayout;
    this.acceptButton = acceptButton;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.refuseButton = refuseButton;
    this.accountIdText = accountIdText;
    this.liveTypeText = liveTypeText;
    this.nameText = nameText;
    this.refuseText = refuseText;
    this.titleText = titleText;
    this.viewerCountText = viewerCountText;
    this.topView = topView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReceivePkBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false attach: the root gets no parent-derived layout params, and the caller
    // must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReceivePkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only uses parent to derive layout params;
    // the attaching, if requested, happens through addView below.
    View root = inflater.inflate(R.layout.dialog_receive_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReceivePkBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first, then looks the view up, then breaks on null; keeping that order
    // is what lets the error message after the block name the missing view.
    missingId: {
      id = R.id.civ_header;
      CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.line;
      // This view is fetched as a plain View, so any view type carrying R.id.line satisfies it.
      // Only the views that are cast are tied to one class.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      // Three separate LinearLayout ids follow, ll_pk_action, ll_receive and ll_receive_action;
      // each must be a LinearLayout or a subclass for its cast.
      id = R.id.ll_pk_action;
      LinearLayout pkActionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pkActionLayout == null) {
        break missingId;
      }

      id = R.id.ll_receive;
      LinearLayout receiveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (receiveLayout == null) {
        break missingId;
      }

      id = R.id.ll_receive_action;
      LinearLayout receiveActionLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (receiveActionLayout == null) {
        break missingId;
      }

      // The field name differs from the id: contentLayout is R.id.rl. The cast requires a
      // RelativeLayout under that id.
      id = R.id.rl;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The four button lookups each cast to ShapeRelativeLayout. A view of another class under
      // one of these ids throws ClassCastException, not the NullPointerException below.
      id = R.id.srl_accept;
      ShapeRelativeLayout acceptButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.srl_close;
      ShapeRelativeLayout closeButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.srl_continue;
      ShapeRelativeLayout continueButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.srl_refuse;
      ShapeRelativeLayout refuseButton =
          (ShapeRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (refuseButton == null) {
        break missingId;
      }

      id = R.id.tv_accountId;
      TextView accountIdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountIdText == null) {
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

      id = R.id.tv_refuse;
      TextView refuseText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refuseText == null) {
        break missingId;
      }

      // tvTitle and viewTop use camel-case ids, unlike the underscore ids above, and the lookups
      // must use those exact spellings.
      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_viewerCount;
      TextView viewerCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewerCountText == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The root cast runs last, after all seventeen children are found, so a non-LinearLayout
      // root fails only once the children check out.
      return new DialogReceivePkBinding((LinearLayout) rootView, avatarImage, dividerLine,
          pkActionLayout, receiveLayout, receiveActionLayout, contentLayout, acceptButton,
          closeButton, continueButton, refuseButton, accountIdText, liveTypeText, nameText,
          refuseText, titleText, viewerCountText, topView);
    }
    // With seventeen lookups, only the first failure is reported; fixing it and rebinding may
    // reveal the next missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
