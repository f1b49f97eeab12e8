/*
 * Binds the item_balance_detail layout. inflate creates it, can add it to a parent and passes the
 * root to bind, which finds four required children by id in order. If one is missing, bind throws
 * a NullPointerException naming that id; otherwise it wraps them with the ConstraintLayout root.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;

public final class ItemBalanceDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up as iv_diamond, and diamondText just below as tv_diamond; neither field shares its
   * id's name.
   */
  @NonNull
  public final ImageView diamondIcon;

  @NonNull
  public final TextView diamondText;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  public ItemBalanceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView diamondIcon, @NonNull TextView diamondText, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.diamondIcon = diamondIcon;
    this.diamondText = diamondText;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the layout params, and the view is added by hand when asked, so bind
   * always gets the item's own root. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ItemBalanceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_balance_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of a failed lookup is still known after the
    // break.
    int id;
    missingId: {
      id = R.id.iv_diamond;
      ImageView diamondIcon = ViewBindings.findChildViewById(rootView, id);
      if (diamondIcon == null) {
        break missingId;
      }

      id = R.id.tv_diamond;
      TextView diamondText = ViewBindings.findChildViewById(rootView, id);
      if (diamondText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after iv_diamond, tv_diamond, tvTime and tv_title were all found; a root that
      // is not a ConstraintLayout fails at this cast.
      return new ItemBalanceDetailBinding((ConstraintLayout) rootView, diamondIcon, diamondText,
          time, title);
    }
    // Turns the failing int id into its readable package:id/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
