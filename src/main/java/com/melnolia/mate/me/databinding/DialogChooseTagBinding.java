/*
 * Binds dialog_choose_tag. inflate builds the layout without letting the inflater attach it,
 * optionally adds it to the parent by hand, and passes the root to bind. bind resolves six
 * required child views in a fixed order and either returns a DialogChooseTagBinding or throws
 * NullPointerException with the resource name of the first missing id. The root must be a
 * LinearLayout.
 */
package com.melnolia.mate.me.databinding;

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
import com.melnolia.mate.me.R;

/**
 * View binding of dialog_choose_tag.xml.
 */
public final class DialogChooseTagBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View viewTop;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView revTag;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogChooseTagBinding(@NonNull LinearLayout rootView, @NonNull View viewTop, @NonNull TextView tvTitle, @NonNull ImageView ivClose, @NonNull RecyclerView revTag, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.viewTop = viewTop;
    this.tvTitle = tvTitle;
    this.ivClose = ivClose;
    this.revTag = revTag;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. Attaching through the inflater would
    // return the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_choose_tag, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseTagBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup. When one returns null, the break leaves id on that view,
    // and earlier found views are simply discarded.
    missingId: {
      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.revTag;
      RecyclerView revTag = ViewBindings.findChildViewById(rootView, id);
      if (revTag == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Only reached when all six views exist. The cast requires the root handed to bind to be a
      // LinearLayout.
      return new DialogChooseTagBinding((LinearLayout) rootView, viewTop, tvTitle, ivClose, revTag, tvCancel, tvConfirm);
    }
    // Turns the failing numeric id into its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
