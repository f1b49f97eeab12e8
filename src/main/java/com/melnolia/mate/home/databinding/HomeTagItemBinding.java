/*
 * Binds the tag item layout: a LinearLayout root with two TextViews found by id. inflate creates
 * the view and passes it to bind. bind checks tv_character, then tv_tag, and throws an exception
 * naming the first one that is absent. The root is held twice, as rootView and rootAlias, and both
 * refer to the same object.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

public final class HomeTagItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView; bind sets it from the root cast, not from an id lookup.
   */
  @NonNull
  public final LinearLayout rootAlias;

  @NonNull
  public final TextView characterText;

  @NonNull
  public final TextView tagText;

  /**
   * Stores the views as given; bind verifies both text views exist before calling this.
   */
  public HomeTagItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootAlias,
      @NonNull TextView characterText, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
    this.characterText = characterText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTagItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even if both text views exist.
      LinearLayout rootAlias = (LinearLayout) rootView;

      id = R.id.tv_character;
      TextView characterText = ViewBindings.findChildViewById(rootView, id);
      if (characterText == null) {
        break missingId;
      }

      // Checked only after tv_character is found; with both views missing, the message names
      // tv_character.
      id = R.id.tv_tag;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new HomeTagItemBinding((LinearLayout) rootView, rootAlias, characterText, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
