/*
 * Binds the item_boss_top3 layout, a LinearLayout root with three numbered sets of views, 1 to 3.
 * Each set has a ConstraintLayout, a flag image, an image, a RoundImageView avatar, a placeholder
 * image, a nickname text and a value text. Callers inflate through either overload or pass an
 * existing root to bind. bind looks up all 21 children and builds the holder only if every one
 * exists, so a holder from bind carries the full set. Fields are final and assigned once by the
 * constructor.
 */
package com.melnolia.mate.live.databinding;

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

import com.melnolia.mate.live.R;
import com.melnolia.mate.ui.widget.RoundImageView;

public final class ItemBossTop3Binding implements ViewBinding {
  /**
   * Outer LinearLayout returned by getRoot; bind casts the supplied root to this type.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout cslNumber1;

  @NonNull
  public final ConstraintLayout cslNumber2;

  @NonNull
  public final ConstraintLayout cslNumber3;

  @NonNull
  public final ImageView flagNumber1;

  @NonNull
  public final ImageView flagNumber2;

  @NonNull
  public final ImageView flagNumber3;

  @NonNull
  public final ImageView ivNumber1;

  @NonNull
  public final ImageView ivNumber2;

  @NonNull
  public final ImageView ivNumber3;

  /**
   * Each numbered set has both a RoundImageView avatar and a separate placeholder ImageView. Both
   * are required, so removing either id from the layout makes bind throw.
   */
  @NonNull
  public final RoundImageView number1Avatar;

  @NonNull
  public final ImageView number1AvatarPlaceholder;

  @NonNull
  public final TextView number1Nickname;

  @NonNull
  public final TextView number1Val;

  @NonNull
  public final RoundImageView number2Avatar;

  @NonNull
  public final ImageView number2AvatarPlaceholder;

  @NonNull
  public final TextView number2Nickname;

  @NonNull
  public final TextView number2Val;

  @NonNull
  public final RoundImageView number3Avatar;

  @NonNull
  public final ImageView number3AvatarPlaceholder;

  @NonNull
  public final TextView number3Nickname;

  @NonNull
  public final TextView number3Val;

  /**
   * Parameters follow the field order: the three containers, flags and images grouped by kind,
   * then sets 1, 2 and 3, each with avatar, placeholder, nickname and value. bind passes them in
   * exactly this order, and two same-typed arguments swapped would not be caught by the types.
   */
  public ItemBossTop3Binding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cslNumber1, @NonNull ConstraintLayout cslNumber2,
      @NonNull ConstraintLayout cslNumber3, @NonNull ImageView flagNumber1,
      @NonNull ImageView flagNumber2, @NonNull ImageView flagNumber3, @NonNull ImageView ivNumber1,
      @NonNull ImageView ivNumber2, @NonNull ImageView ivNumber3,
      @NonNull RoundImageView number1Avatar, @NonNull ImageView number1AvatarPlaceholder,
      @NonNull TextView number1Nickname, @NonNull TextView number1Val,
      @NonNull RoundImageView number2Avatar, @NonNull ImageView number2AvatarPlaceholder,
      @NonNull TextView number2Nickname, @NonNull TextView number2Val,
      @NonNull RoundImageView number3Avatar, @NonNull ImageView number3AvatarPlaceholder,
      @NonNull TextView number3Nickname, @NonNull TextView number3Val) {
    this.rootView = rootView;
    this.cslNumber1 = cslNumber1;
    this.cslNumber2 = cslNumber2;
    this.cslNumber3 = cslNumber3;
    this.flagNumber1 = flagNumber1;
    this.flagNumber2 = flagNumber2;
    this.flagNumber3 = flagNumber3;
    this.ivNumber1 = ivNumber1;
    this.ivNumber2 = ivNumber2;
    this.ivNumber3 = ivNumber3;
    this.number1Avatar = number1Avatar;
    this.number1AvatarPlaceholder = number1AvatarPlaceholder;
    this.number1Nickname = number1Nickname;
    this.number1Val = number1Val;
    this.number2Avatar = number2Avatar;
    this.number2AvatarPlaceholder = number2AvatarPlaceholder;
    this.number2Nickname = number2Nickname;
    this.number2Val = number2Val;
    this.number3Avatar = number3Avatar;
    this.number3AvatarPlaceholder = number3AvatarPlaceholder;
    this.number3Nickname = number3Nickname;
    this.number3Val = number3Val;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBossTop3Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBossTop3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned view is the item root itself, which bind expects.
    // Attaching happens through addView only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_boss_top3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBossTop3Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    // Lookups run in a fixed order: containers, flags, images, then sets 1 to 3 field by field.
    // Example: if only number2Avatar is absent, the first 13 lookups succeed and the 14th sets id
    // to R.id.number2Avatar and breaks. The views already found are dropped, and the exception
    // names number2Avatar.
    missingId: {
      id = R.id.cslNumber1;
      ConstraintLayout cslNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (cslNumber1 == null) {
        break missingId;
      }

      id = R.id.cslNumber2;
      ConstraintLayout cslNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (cslNumber2 == null) {
        break missingId;
      }

      id = R.id.cslNumber3;
      ConstraintLayout cslNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (cslNumber3 == null) {
        break missingId;
      }

      id = R.id.flagNumber1;
      ImageView flagNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (flagNumber1 == null) {
        break missingId;
      }

      id = R.id.flagNumber2;
      ImageView flagNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (flagNumber2 == null) {
        break missingId;
      }

      id = R.id.flagNumber3;
      ImageView flagNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (flagNumber3 == null) {
        break missingId;
      }

      id = R.id.ivNumber1;
      ImageView ivNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (ivNumber1 == null) {
        break missingId;
      }

      id = R.id.ivNumber2;
      ImageView ivNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNumber2 == null) {
        break missingId;
      }

      id = R.id.ivNumber3;
      ImageView ivNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (ivNumber3 == null) {
        break missingId;
      }

      // From here each set's four views are checked together before moving to the next set. A
      // missing view in set 1 is therefore reported before any problem in set 2 or 3.
      id = R.id.number1Avatar;
      RoundImageView number1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (number1Avatar == null) {
        break missingId;
      }

      id = R.id.number1AvatarPlaceholder;
      ImageView number1AvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (number1AvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.number1Nickname;
      TextView number1Nickname = ViewBindings.findChildViewById(rootView, id);
      if (number1Nickname == null) {
        break missingId;
      }

      id = R.id.number1Val;
      TextView number1Val = ViewBindings.findChildViewById(rootView, id);
      if (number1Val == null) {
        break missingId;
      }

      id = R.id.number2Avatar;
      RoundImageView number2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (number2Avatar == null) {
        break missingId;
      }

      id = R.id.number2AvatarPlaceholder;
      ImageView number2AvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (number2AvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.number2Nickname;
      TextView number2Nickname = ViewBindings.findChildViewById(rootView, id);
      if (number2Nickname == null) {
        break missingId;
      }

      id = R.id.number2Val;
      TextView number2Val = ViewBindings.findChildViewById(rootView, id);
      if (number2Val == null) {
        break missingId;
      }

      // Last group checked. Only when number3Val is also found does control reach the constructor
      // call.
      id = R.id.number3Avatar;
      RoundImageView number3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (number3Avatar == null) {
        break missingId;
      }

      id = R.id.number3AvatarPlaceholder;
      ImageView number3AvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (number3AvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.number3Nickname;
      TextView number3Nickname = ViewBindings.findChildViewById(rootView, id);
      if (number3Nickname == null) {
        break missingId;
      }

      id = R.id.number3Val;
      TextView number3Val = ViewBindings.findChildViewById(rootView, id);
      if (number3Val == null) {
        break missingId;
      }

      // The unchecked cast to LinearLayout runs only after all 21 lookups pass; a root of another
      // type throws ClassCastException here instead of the missing-view exception.
      return new ItemBossTop3Binding((LinearLayout) rootView, cslNumber1, cslNumber2, cslNumber3,
          flagNumber1, flagNumber2, flagNumber3, ivNumber1, ivNumber2, ivNumber3, number1Avatar,
          number1AvatarPlaceholder, number1Nickname, number1Val, number2Avatar,
          number2AvatarPlaceholder, number2Nickname, number2Val, number3Avatar,
          number3AvatarPlaceholder, number3Nickname, number3Val);
    }
    // Reached only by a break, so id holds the lookup that returned null. getResourceName renders
    // it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
