/*
 * Gives the add-dmenu dialog typed access to its views: a LinearLayout root with gift and number
 * rows, a title bar, a diamonds label, gift and number texts, a gift icon and an editable name
 * field. Both inflate overloads end in bind. bind looks up the eight children in a fixed order and
 * stops with NullPointerException at the first one missing, so it never returns a partly bound
 * instance. The constructor only stores what it is given and runs no checks of its own.
 */
package com.melnolia.mate.host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.host.R;
import com.hjq.bar.TitleBar;

public final class DialogAddDmenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final LinearLayout giftLayout;

  @NonNull
  public final LinearLayout numLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView diamondsText;

  @NonNull
  public final TextView giftText;

  /**
   * Unlike the other text fields this one is an EditText, read from id tvMenuName, so its text can
   * be edited.
   */
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView numText;

  public DialogAddDmenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView giftIcon,
      @NonNull LinearLayout giftLayout, @NonNull LinearLayout numLayout,
      @NonNull TitleBar titleBar, @NonNull TextView diamondsText, @NonNull TextView giftText,
      @NonNull EditText nameInput, @NonNull TextView numText) {
    this.rootView = rootView;
    this.giftIcon = giftIcon;
    this.giftLayout = giftLayout;
    this.numLayout = numLayout;
    this.titleBar = titleBar;
    this.diamondsText = diamondsText;
    this.giftText = giftText;
    this.nameInput = nameInput;
    this.numText = numText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddDmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddDmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which is what bind expects;
    // attaching, if requested, happens separately below.
    View root = inflater.inflate(R.layout.dialog_add_dmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddDmenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for which id gets reported: if ivMenuGift and tvMenuNum were both
      // absent, ivMenuGift is named because the block exits at its check first.
      id = R.id.ivMenuGift;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.llGift;
      LinearLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.llNum;
      LinearLayout numLayout = ViewBindings.findChildViewById(rootView, id);
      if (numLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvDiamonds;
      TextView diamondsText = ViewBindings.findChildViewById(rootView, id);
      if (diamondsText == null) {
        break missingId;
      }

      id = R.id.tvMenuGift;
      TextView giftText = ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }

      id = R.id.tvMenuName;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.tvMenuNum;
      TextView numText = ViewBindings.findChildViewById(rootView, id);
      if (numText == null) {
        break missingId;
      }

      return new DialogAddDmenuBinding((LinearLayout) rootView, giftIcon, giftLayout, numLayout,
          titleBar, diamondsText, giftText, nameInput, numText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
