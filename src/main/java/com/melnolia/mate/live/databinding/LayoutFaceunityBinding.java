/*
 * Holds final references to the panel layout's four control views (beauty, body, makeup, prop), a
 * CheckGroup, four CheckBoxCompat radios and an ImageView. Callers can then use each control
 * view's own methods straight from this binding. inflate builds the tree and calls bind, which
 * looks up every id and either builds the binding or throws a NullPointerException naming the
 * first absent id.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.core.checkbox.CheckBoxCompat;
import com.melnolia.mate.live.core.checkbox.CheckGroup;
import com.melnolia.mate.live.core.control.BodyBeautyControlView;
import com.melnolia.mate.live.core.control.FaceBeautyControlView;
import com.melnolia.mate.live.core.control.MakeupControlView;
import com.melnolia.mate.live.core.control.PropControlView;

/**
 * Field order, constructor parameter order and the lookup order in bind all follow the
 * alphabetical order of the id names.
 */
public final class LayoutFaceunityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FaceBeautyControlView controlBeauty;

  @NonNull
  public final BodyBeautyControlView controlBody;

  @NonNull
  public final MakeupControlView controlMakeup;

  @NonNull
  public final PropControlView controlProp;

  @NonNull
  public final CheckGroup groupFunction;

  @NonNull
  public final ImageView line;

  @NonNull
  public final CheckBoxCompat radioBeauty;

  @NonNull
  public final CheckBoxCompat radioBody;

  @NonNull
  public final CheckBoxCompat radioMakeup;

  @NonNull
  public final CheckBoxCompat radioSticker;

  /**
   * bind supplies the found children in declaration order; none of them may be null.
   */
  public LayoutFaceunityBinding(@NonNull LinearLayout rootView,
      @NonNull FaceBeautyControlView controlBeauty,
      @NonNull BodyBeautyControlView controlBody, @NonNull MakeupControlView controlMakeup,
      @NonNull PropControlView controlProp, @NonNull CheckGroup groupFunction,
      @NonNull ImageView line, @NonNull CheckBoxCompat radioBeauty,
      @NonNull CheckBoxCompat radioBody, @NonNull CheckBoxCompat radioMakeup,
      @NonNull CheckBoxCompat radioSticker) {
    this.rootView = rootView;
    this.controlBeauty = controlBeauty;
    this.controlBody = controlBody;
    this.controlMakeup = controlMakeup;
    this.controlProp = controlProp;
    this.groupFunction = groupFunction;
    this.line = line;
    this.radioBeauty = radioBeauty;
    this.radioBody = radioBody;
    this.radioMakeup = radioMakeup;
    this.radioSticker = radioSticker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the view passed to bind and cast there, so it is the top of the tree.
    return rootView;
  }

  @NonNull
  public static LayoutFaceunityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFaceunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters here; the view is attached below, and only
    // when requested.
    View root = inflater.inflate(R.layout.layout_faceunity, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, and then parent must be non-null because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFaceunityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block with id left at the failing id. For example, if
    // both control_prop and radio_body are absent, control_prop is checked first, so it is the one
    // reported.
    missingId: {
      id = R.id.control_beauty;
      FaceBeautyControlView controlBeauty = ViewBindings.findChildViewById(rootView, id);
      if (controlBeauty == null) {
        break missingId;
      }

      id = R.id.control_body;
      BodyBeautyControlView controlBody = ViewBindings.findChildViewById(rootView, id);
      if (controlBody == null) {
        break missingId;
      }

      id = R.id.control_makeup;
      MakeupControlView controlMakeup = ViewBindings.findChildViewById(rootView, id);
      if (controlMakeup == null) {
        break missingId;
      }

      id = R.id.control_prop;
      PropControlView controlProp = ViewBindings.findChildViewById(rootView, id);
      if (controlProp == null) {
        break missingId;
      }

      id = R.id.group_function;
      CheckGroup groupFunction = ViewBindings.findChildViewById(rootView, id);
      if (groupFunction == null) {
        break missingId;
      }

      id = R.id.line;
      ImageView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.radio_beauty;
      CheckBoxCompat radioBeauty = ViewBindings.findChildViewById(rootView, id);
      if (radioBeauty == null) {
        break missingId;
      }

      id = R.id.radio_body;
      CheckBoxCompat radioBody = ViewBindings.findChildViewById(rootView, id);
      if (radioBody == null) {
        break missingId;
      }

      id = R.id.radio_makeup;
      CheckBoxCompat radioMakeup = ViewBindings.findChildViewById(rootView, id);
      if (radioMakeup == null) {
        break missingId;
      }

      id = R.id.radio_sticker;
      CheckBoxCompat radioSticker = ViewBindings.findChildViewById(rootView, id);
      if (radioSticker == null) {
        break missingId;
      }

      // Reached only after all ten children were found; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new LayoutFaceunityBinding((LinearLayout) rootView, controlBeauty, controlBody,
          controlMakeup, controlProp, groupFunction, line, radioBeauty, radioBody, radioMakeup,
          radioSticker);
    }
    // Resolves the id to its full resource name so the message identifies the missing view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
