/*
 * Binds the dialog_replace_photo layout, whose root is an RLinearLayout holding a content
 * container and four text views, to typed fields. inflate and inflateWithGroup build the tree and
 * pass its root to bind. bind checks each child id and fails fast with the first id it cannot
 * find. The root is stored twice, in rootView and rootContainer, which both point to the same
 * view.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ruffian.library.widget.RLinearLayout;
import com.belrovio.res.R;

/**
 * View binding for the {@code dialog_replace_photo} layout.
 */
public final class DialogReplacePhotoBinding implements ViewBinding {
  @NonNull
  public final RLinearLayout rootView;

  @NonNull
  public final RLinearLayout dialog_set_gender_content;

  @NonNull
  public final RLinearLayout rootContainer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvTitle;

  /**
   * rootView and rootContainer are separate parameters, but bind passes the same object for both.
   */
  public DialogReplacePhotoBinding(@NonNull RLinearLayout rootView,
      @NonNull RLinearLayout dialog_set_gender_content, @NonNull RLinearLayout rootContainer,
      @NonNull TextView tvCancel, @NonNull TextView tvDelete, @NonNull TextView tvReplace,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dialog_set_gender_content = dialog_set_gender_content;
    this.rootContainer = rootContainer;
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
    this.tvReplace = tvReplace;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReplacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static DialogReplacePhotoBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // parent only supplies layout parameters here. Attaching happens below and needs a non-null
    // parent when attachToGroup is true.
    View root = inflater.inflate(R.layout.dialog_replace_photo, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplacePhotoBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out to the throw with id still set to that child's id, so the lookup
    // order decides which id is reported.
    missingId: {
      // Only dialog_set_gender_content and the four text views are looked up by id. The root comes
      // from a cast instead, which throws ClassCastException unless rootView is an RLinearLayout.
      id = R.id.dialog_set_gender_content;
      RLinearLayout dialog_set_gender_content = ViewBindings.findChildViewById(rootView, id);
      if (dialog_set_gender_content == null) {
        break missingId;
      }

      // The root view is also exposed as a separate field.
      RLinearLayout rootContainer = (RLinearLayout) rootView;

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvReplace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootContainer fills both the rootView and rootContainer arguments, so getRoot() and
      // rootContainer return one object.
      return new DialogReplacePhotoBinding(rootContainer, dialog_set_gender_content,
          rootContainer, tvCancel, tvDelete, tvReplace, tvTitle);
    }
    // Resolves the failed numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
