/*
 * Gives typed access to the layout_profile_edit_activity layout: a LinearLayout root and eleven
 * required descendants of platform, Material, shape-library and custom widget types, each in a
 * final field. The inflate overloads inflate the layout and pass its root to bind, which can also
 * be called on a root inflated elsewhere. bind looks the children up in a fixed order and either
 * builds the binding from all eleven or throws for the first one missing, so a binding from bind
 * never has a null field. The object only holds references and installs nothing on the views.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.res.widget.LoadingButton;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeView;

public final class LayoutProfileEditActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cslAvatar;

  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final ImageView ivAvatarFlag;

  /**
   * Declared as ShapeView; the widget under this id in the layout must be of that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeView ivAvatarHolder;

  /**
   * radioFeMale, radioMale and rgGender are three separate lookups, so each needs its own id in
   * the layout for bind to succeed.
   */
  @NonNull
  public final MaterialRadioButton radioFeMale;

  @NonNull
  public final MaterialRadioButton radioMale;

  @NonNull
  public final RadioGroup rgGender;

  @NonNull
  public final RoundImageView rivHeader;

  @NonNull
  public final LoadingButton tvNext;

  @NonNull
  public final ShapeFrameLayout viewCameraBg;

  /**
   * Copies the references without null checks; only bind ensures they are all present.
   */
  public LayoutProfileEditActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout cslAvatar, @NonNull EditText etInviteCode,
      @NonNull EditText etNickname, @NonNull ImageView ivAvatarFlag,
      @NonNull ShapeView ivAvatarHolder, @NonNull MaterialRadioButton radioFeMale,
      @NonNull MaterialRadioButton radioMale, @NonNull RadioGroup rgGender,
      @NonNull RoundImageView rivHeader, @NonNull LoadingButton tvNext,
      @NonNull ShapeFrameLayout viewCameraBg) {
    this.rootView = rootView;
    this.cslAvatar = cslAvatar;
    this.etInviteCode = etInviteCode;
    this.etNickname = etNickname;
    this.ivAvatarFlag = ivAvatarFlag;
    this.ivAvatarHolder = ivAvatarHolder;
    this.radioFeMale = radioFeMale;
    this.radioMale = radioMale;
    this.rgGender = rgGender;
    this.rivHeader = rivHeader;
    this.tvNext = tvNext;
    this.viewCameraBg = viewCameraBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProfileEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached so the call returns the LinearLayout itself, then added to
   * parent only when attachToParent is true; a null parent with attachToParent true fails at
   * addView.
   */
  @NonNull
  public static LayoutProfileEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_profile_edit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If every lookup from cslAvatar through radioMale succeeds but rgGender is absent, the block is
   * left at that check with id equal to R.id.rgGender, and rivHeader, tvNext and viewCameraBg are
   * never looked up.
   */
  @NonNull
  public static LayoutProfileEditActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cslAvatar;
      RelativeLayout cslAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cslAvatar == null) {
        break missingId;
      }

      id = R.id.etInviteCode;
      EditText etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.ivAvatarFlag;
      ImageView ivAvatarFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFlag == null) {
        break missingId;
      }

      id = R.id.ivAvatarHolder;
      ShapeView ivAvatarHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarHolder == null) {
        break missingId;
      }

      id = R.id.radioFeMale;
      MaterialRadioButton radioFeMale = ViewBindings.findChildViewById(rootView, id);
      if (radioFeMale == null) {
        break missingId;
      }

      id = R.id.radioMale;
      MaterialRadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.id.rgGender;
      RadioGroup rgGender = ViewBindings.findChildViewById(rootView, id);
      if (rgGender == null) {
        break missingId;
      }

      id = R.id.rivHeader;
      RoundImageView rivHeader = ViewBindings.findChildViewById(rootView, id);
      if (rivHeader == null) {
        break missingId;
      }

      id = R.id.tvNext;
      LoadingButton tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.viewCameraBg;
      ShapeFrameLayout viewCameraBg = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraBg == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new LayoutProfileEditActivityBinding((LinearLayout) rootView, cslAvatar, etInviteCode,
          etNickname, ivAvatarFlag, ivAvatarHolder, radioFeMale, radioMale, rgGender, rivHeader,
          tvNext, viewCameraBg);
    }
    // Produces the full resource name, for example "com.melnolia.mate:id/tvNext", for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The first missing view stops binding here with a NullPointerException, so a layout edit that
    // drops one of these ids fails at inflation time instead of later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
