// Stands in for the generated view binding of R.layout.layout_wish_list_fragment.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.live.R;
import com.melnolia.mate.live.wish.widget.UserOverlayView;

/**
 * Keeps references to the sixteen required views of R.layout.layout_wish_list_fragment, found once
 * in bind. The private constructor leaves inflate and bind as the only ways to get an instance,
 * and every public field is non-null once one exists.
 */
public final class LayoutWishListFragmentBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. It is a separate object from rlContainer: bind never
   * matches the root itself, so rlContainer is a RelativeLayout somewhere beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final LinearLayout clContent;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWishSubtitle;

  @NonNull
  public final FrameLayout flWishRule;

  @NonNull
  public final FrameLayout flSupporter;

  /**
   * Typed as UserOverlayView, so the view carrying uovWishSupporter in the layout must be that
   * class.
   */
  @NonNull
  public final UserOverlayView uovWishSupporter;

  @NonNull
  public final ImageView ivWishSupporter;

  @NonNull
  public final TextView tvPeopleValue;

  @NonNull
  public final FrameLayout flWishGuardian;

  @NonNull
  public final ImageView rivWishGuardian;

  @NonNull
  public final TextView tvGuardianInfo;

  @NonNull
  public final RecyclerView rcvWishList;

  @NonNull
  public final TextView tvWishGiftTotalValue;

  @NonNull
  public final TextView bottomButton;

  /**
   * Called only from bind with views that have all been checked for null, in the same order as the
   * fields are declared.
   */
  private LayoutWishListFragmentBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlContainer, @NonNull LinearLayout clContent, @NonNull FrameLayout flClose, @NonNull TextView tvTitle, @NonNull TextView tvWishSubtitle, @NonNull FrameLayout flWishRule, @NonNull FrameLayout flSupporter, @NonNull UserOverlayView uovWishSupporter, @NonNull ImageView ivWishSupporter, @NonNull TextView tvPeopleValue, @NonNull FrameLayout flWishGuardian, @NonNull ImageView rivWishGuardian, @NonNull TextView tvGuardianInfo, @NonNull RecyclerView rcvWishList, @NonNull TextView tvWishGiftTotalValue, @NonNull TextView bottomButton) {
    this.rootView = rootView;
    this.rlContainer = rlContainer;
    this.clContent = clContent;
    this.flClose = flClose;
    this.tvTitle = tvTitle;
    this.tvWishSubtitle = tvWishSubtitle;
    this.flWishRule = flWishRule;
    this.flSupporter = flSupporter;
    this.uovWishSupporter = uovWishSupporter;
    this.ivWishSupporter = ivWishSupporter;
    this.tvPeopleValue = tvPeopleValue;
    this.flWishGuardian = flWishGuardian;
    this.rivWishGuardian = rivWishGuardian;
    this.tvGuardianInfo = tvGuardianInfo;
    this.rcvWishList = rcvWishList;
    this.tvWishGiftTotalValue = tvWishGiftTotalValue;
    this.bottomButton = bottomButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWishListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent-derived layout params
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWishListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here even when asked. Attaching through the inflater would return
    // the parent rather than the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.layout_wish_list_fragment, parent, false);
    // When this is true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWishListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is assigned before its lookup, so a break leaves id naming the view that was not
    // found. Lookups follow a fixed order, and only the first absent view ever reaches the
    // message.
    missingId: {
      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.clContent;
      LinearLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.flClose;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWishSubtitle;
      TextView tvWishSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWishSubtitle == null) {
        break missingId;
      }

      id = R.id.flWishRule;
      FrameLayout flWishRule = ViewBindings.findChildViewById(rootView, id);
      if (flWishRule == null) {
        break missingId;
      }

      id = R.id.flSupporter;
      FrameLayout flSupporter = ViewBindings.findChildViewById(rootView, id);
      if (flSupporter == null) {
        break missingId;
      }

      id = R.id.uovWishSupporter;
      // The lookup is an unchecked generic cast. If a view with this id exists but is not a
      // UserOverlayView, the assignment throws ClassCastException, not the NullPointerException
      // below.
      UserOverlayView uovWishSupporter = ViewBindings.findChildViewById(rootView, id);
      if (uovWishSupporter == null) {
        break missingId;
      }

      id = R.id.ivWishSupporter;
      ImageView ivWishSupporter = ViewBindings.findChildViewById(rootView, id);
      if (ivWishSupporter == null) {
        break missingId;
      }

      id = R.id.tvPeopleValue;
      TextView tvPeopleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleValue == null) {
        break missingId;
      }

      id = R.id.flWishGuardian;
      FrameLayout flWishGuardian = ViewBindings.findChildViewById(rootView, id);
      if (flWishGuardian == null) {
        break missingId;
      }

      id = R.id.rivWishGuardian;
      ImageView rivWishGuardian = ViewBindings.findChildViewById(rootView, id);
      if (rivWishGuardian == null) {
        break missingId;
      }

      id = R.id.tvGuardianInfo;
      TextView tvGuardianInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGuardianInfo == null) {
        break missingId;
      }

      id = R.id.rcvWishList;
      RecyclerView rcvWishList = ViewBindings.findChildViewById(rootView, id);
      if (rcvWishList == null) {
        break missingId;
      }

      id = R.id.tvWishGiftTotalValue;
      TextView tvWishGiftTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWishGiftTotalValue == null) {
        break missingId;
      }

      id = R.id.bottomButton;
      TextView bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      // Runs only when none of the sixteen lookups broke out. Casting rootView requires the root
      // passed to bind to be a RelativeLayout.
      return new LayoutWishListFragmentBinding((RelativeLayout) rootView, rlContainer, clContent, flClose, tvTitle, tvWishSubtitle, flWishRule, flSupporter, uovWishSupporter, ivWishSupporter, tvPeopleValue, flWishGuardian, rivWishGuardian, tvGuardianInfo, rcvWishList, tvWishGiftTotalValue, bottomButton);
    }
    // Turns the failing id into its full resource name. For example, a missing flClose produces a
    // message ending in the id entry flClose rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
