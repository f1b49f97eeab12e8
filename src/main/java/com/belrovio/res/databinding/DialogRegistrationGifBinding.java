/*
 * Binds the dialog_registration_gif layout's views to typed final fields, so callers reach its
 * button, group, two images, container, counter and three text views without lookups. inflate and
 * inflateWithGroup create the view tree and hand its root to bind. bind resolves every child by id
 * and either returns a complete binding or throws. The binding only holds these view references
 * and keeps no other state.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeTextView;
import com.belrovio.res.R;

/**
 * View binding for the {@code dialog_registration_gif} layout.
 */
public final class DialogRegistrationGifBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeButton button;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout ll_layout;

  @NonNull
  public final ShapeTextView st_num;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Takes views that are already resolved. Only bind checks that each one is present before
   * calling this, so direct callers must supply non-null views themselves.
   */
  public DialogRegistrationGifBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeButton button, @NonNull Group group, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout ll_layout,
      @NonNull ShapeTextView st_num, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.button = button;
    this.group = group;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.ll_layout = ll_layout;
    this.st_num = st_num;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegistrationGifBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from one and is not attached, so
    // the caller must place getRoot() itself.
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static DialogRegistrationGifBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // Passing parent with attachToRoot false lets the inflater read layout parameters from parent
    // without adding the view. Attaching is done by hand below, so parent must be non-null
    // whenever attachToGroup is true.
    View root = inflater.inflate(R.layout.dialog_registration_gif, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegistrationGifBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, and a null result breaks out of this block
    // to the throw. The message therefore names the first missing view in this order: if group is
    // absent, id still holds R.id.group even when later views are missing too.
    missingId: {
      id = R.id.button;
      ShapeButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      ConstraintLayout ll_layout = ViewBindings.findChildViewById(rootView, id);
      if (ll_layout == null) {
        break missingId;
      }

      id = R.id.st_num;
      ShapeTextView st_num = ViewBindings.findChildViewById(rootView, id);
      if (st_num == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when all nine children were found. The cast requires the bound view to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new DialogRegistrationGifBinding((LinearLayout) rootView, button, group, imageView,
          imageView2, ll_layout, st_num, textView, textView2, textView3);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // identifies the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
