/*
 * Connects the fragment_me layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_me, can add it to a parent, and hands the new root to bind. bind looks up each
 * required child by id in a fixed order. If one is missing, it throws a NullPointerException
 * naming the first missing id; otherwise it passes all 47 views and the root to the constructor.
 * Callers then read views from final fields instead of searching again, and getRoot returns the
 * RelativeLayout at the top of the layout.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.melnolia.mate.ui.widget.RoundImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Top of the layout. bind casts the view it receives to RelativeLayout only after every child
   * lookup succeeds, so a root of another type fails with ClassCastException at that last step.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeLinearLayout anchorCenter;

  @NonNull
  public final TextView balance;

  @NonNull
  public final ConstraintLayout clUsername;

  @NonNull
  public final LinearLayout customerService;

  @NonNull
  public final ImageView imCopy;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Found under R.id.ivAvatar. Several fields here do not share their id's name (avatar,
   * background, open, vip, userId, statusBar, the *Layout and *Button fields), so trace a view
   * from the XML by its id in bind, not by field name.
   */
  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView diamonds;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final ImageView noble;

  @NonNull
  public final ImageView open;

  @NonNull
  public final ImageView vip;

  @NonNull
  public final LinearLayout anchorLayout;

  @NonNull
  public final LinearLayout blackLayout;

  @NonNull
  public final LinearLayout dressMallLayout;

  @NonNull
  public final LinearLayout fansLayout;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final LinearLayout myDressLayout;

  @NonNull
  public final LinearLayout settingLayout;

  /**
   * The only list view in this binding. Its adapter and layout manager are not set here, so the
   * code that uses the binding must supply both before items show.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RoundImageView familyIcon;

  @NonNull
  public final ShapeConstraintLayout shapeBalance;

  @NonNull
  public final ShapeRelativeLayout shapeRelativeLayout;

  @NonNull
  public final ShapeConstraintLayout vipLayout;

  @NonNull
  public final ShapeLinearLayout familyLayout;

  @NonNull
  public final ShapeLinearLayout openLayout;

  @NonNull
  public final ShapeView viewState;

  @NonNull
  public final ShapeTextView detailButton;

  @NonNull
  public final ShapeTextView rechargeButton;

  @NonNull
  public final ShapeLinearLayout stateLayout;

  @NonNull
  public final RelativeLayout nobleLayout;

  @NonNull
  public final ShapeTextView openButton;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView dressMallTitle;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView myBalance;

  @NonNull
  public final TextView myDress;

  @NonNull
  public final TextView nobleDesc;

  @NonNull
  public final TextView nobleTitle;

  @NonNull
  public final TextView openName;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView username;

  public FragmentMeBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeLinearLayout anchorCenter, @NonNull TextView balance,
      @NonNull ConstraintLayout clUsername, @NonNull LinearLayout customerService,
      @NonNull ImageView imCopy, @NonNull ImageView ivArrow, @NonNull RoundImageView avatar,
      @NonNull ImageView background, @NonNull ImageView diamonds, @NonNull ImageView edit,
      @NonNull ImageView noble, @NonNull ImageView open, @NonNull ImageView vip,
      @NonNull LinearLayout anchorLayout, @NonNull LinearLayout blackLayout,
      @NonNull LinearLayout dressMallLayout, @NonNull LinearLayout fansLayout,
      @NonNull LinearLayout followLayout, @NonNull LinearLayout myDressLayout,
      @NonNull LinearLayout settingLayout, @NonNull RecyclerView recycler,
      @NonNull RelativeLayout relativeLayout, @NonNull RoundImageView familyIcon,
      @NonNull ShapeConstraintLayout shapeBalance,
      @NonNull ShapeRelativeLayout shapeRelativeLayout, @NonNull ShapeConstraintLayout vipLayout,
      @NonNull ShapeLinearLayout familyLayout, @NonNull ShapeLinearLayout openLayout,
      @NonNull ShapeView viewState, @NonNull ShapeTextView detailButton,
      @NonNull ShapeTextView rechargeButton, @NonNull ShapeLinearLayout stateLayout,
      @NonNull RelativeLayout nobleLayout, @NonNull ShapeTextView openButton,
      @NonNull View statusBar, @NonNull TextView desc, @NonNull TextView dressMallTitle,
      @NonNull TextView familyName, @NonNull TextView userId, @NonNull TextView myBalance,
      @NonNull TextView myDress, @NonNull TextView nobleDesc, @NonNull TextView nobleTitle,
      @NonNull TextView openName, @NonNull TextView state, @NonNull TextView title,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.anchorCenter = anchorCenter;
    this.balance = balance;
    this.clUsername = clUsername;
    this.customerService = customerService;
    this.imCopy = imCopy;
    this.ivArrow = ivArrow;
    this.avatar = avatar;
    this.background = background;
    this.diamonds = diamonds;
    this.edit = edit;
    this.noble = noble;
    this.open = open;
    this.vip = vip;
    this.anchorLayout = anchorLayout;
    this.blackLayout = blackLayout;
    this.dressMallLayout = dressMallLayout;
    this.fansLayout = fansLayout;
    this.followLayout = followLayout;
    this.myDressLayout = myDressLayout;
    this.settingLayout = settingLayout;
    this.recycler = recycler;
    this.relativeLayout = relativeLayout;
    this.familyIcon = familyIcon;
    this.shapeBalance = shapeBalance;
    this.shapeRelativeLayout = shapeRelativeLayout;
    this.vipLayout = vipLayout;
    this.familyLayout = familyLayout;
    this.openLayout = openLayout;
    this.viewState = viewState;
    this.detailButton = detailButton;
    this.rechargeButton = rechargeButton;
    this.stateLayout = stateLayout;
    this.nobleLayout = nobleLayout;
    this.openButton = openButton;
    this.statusBar = statusBar;
    this.desc = desc;
    this.dressMallTitle = dressMallTitle;
    this.familyName = familyName;
    this.userId = userId;
    this.myBalance = myBalance;
    this.myDress = myDress;
    this.nobleDesc = nobleDesc;
    this.nobleTitle = nobleTitle;
    this.openName = openName;
    this.state = state;
    this.title = title;
    this.username = username;
  }

  /**
   * Meets the ViewBinding contract by returning the view that bind received, already cast, with no
   * further lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to generate layout params from, so the root
   * element's layout_* attributes are not applied until the view is later added somewhere.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attach set to false lets the inflater build layout params that suit
   * that parent, but still returns the inflated view itself. With attach true, LayoutInflater
   * would return the parent instead, and bind would then be handed the wrong view.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // parent is nullable in the signature, yet this branch calls addView on it, so attachToRoot
    // true needs a non-null parent.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of a fragment_me inflation. The result is either a binding with
   * every field filled, or an exception; it never returns a partial binding or null.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, the code below can still report
    // which lookup failed.
    int id;
    // Lookups run in the order written and stop at the first miss. For example, if anchor_center
    // and balance exist but cl_username does not, id stays R.id.cl_username. The error then
    // names only that view, even if later ones are missing too.
    missingId: {
      id = R.id.anchor_center;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent, or when rootView is not a ViewGroup and so has no children. The generic result is
      // cast at this assignment, so a view with the right id but a different class throws
      // ClassCastException here instead of reaching the missing-view error.
      ShapeLinearLayout anchorCenter = ViewBindings.findChildViewById(rootView, id);
      if (anchorCenter == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.cl_username;
      ConstraintLayout clUsername = ViewBindings.findChildViewById(rootView, id);
      if (clUsername == null) {
        break missingId;
      }

      id = R.id.customer_service;
      LinearLayout customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.im_copy;
      ImageView imCopy = ViewBindings.findChildViewById(rootView, id);
      if (imCopy == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // Typed as RoundImageView, like familyIcon below, so the layout must use that class under
      // ivAvatar or the assignment fails on type.
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivBg;
      // Stored as background although the id is ivBg; changing the XML id changes the generated
      // R.id name here, and this line stops compiling rather than failing at run time.
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.iv_diamonds;
      ImageView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.iv_noble;
      ImageView noble = ViewBindings.findChildViewById(rootView, id);
      if (noble == null) {
        break missingId;
      }

      id = R.id.ivOpen;
      ImageView open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      id = R.id.llAnchor;
      LinearLayout anchorLayout = ViewBindings.findChildViewById(rootView, id);
      if (anchorLayout == null) {
        break missingId;
      }

      id = R.id.ll_black;
      LinearLayout blackLayout = ViewBindings.findChildViewById(rootView, id);
      if (blackLayout == null) {
        break missingId;
      }

      id = R.id.ll_dress_mall;
      LinearLayout dressMallLayout = ViewBindings.findChildViewById(rootView, id);
      if (dressMallLayout == null) {
        break missingId;
      }

      id = R.id.ll_fans;
      LinearLayout fansLayout = ViewBindings.findChildViewById(rootView, id);
      if (fansLayout == null) {
        break missingId;
      }

      id = R.id.ll_follow;
      LinearLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.ll_my_dress;
      LinearLayout myDressLayout = ViewBindings.findChildViewById(rootView, id);
      if (myDressLayout == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.recycler;
      // A missing recycler aborts the whole bind just like any other view. No view in this layout
      // is optional, so a view removed from the XML must also be removed here and from the
      // constructor.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.riv_family_icon;
      RoundImageView familyIcon = ViewBindings.findChildViewById(rootView, id);
      if (familyIcon == null) {
        break missingId;
      }

      id = R.id.shape_balance;
      ShapeConstraintLayout shapeBalance = ViewBindings.findChildViewById(rootView, id);
      if (shapeBalance == null) {
        break missingId;
      }

      id = R.id.shapeRelativeLayout;
      ShapeRelativeLayout shapeRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeRelativeLayout == null) {
        break missingId;
      }

      id = R.id.slVip;
      // slVip and shape_balance are both read as ShapeConstraintLayout, while sll_family, sllOpen
      // and spll_state are read as ShapeLinearLayout; each class must match the XML element
      // exactly or the cast at assignment throws.
      ShapeConstraintLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      id = R.id.sll_family;
      ShapeLinearLayout familyLayout = ViewBindings.findChildViewById(rootView, id);
      if (familyLayout == null) {
        break missingId;
      }

      id = R.id.sllOpen;
      ShapeLinearLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.sp_view_state;
      ShapeView viewState = ViewBindings.findChildViewById(rootView, id);
      if (viewState == null) {
        break missingId;
      }

      id = R.id.spll_detail;
      // Two ids with the spll_ prefix, spll_detail and spll_recharge, are read as ShapeTextView
      // and stored as detailButton and rechargeButton. spll_state, two lookups further on, is a
      // ShapeLinearLayout instead, so a shared prefix says nothing about the type.
      ShapeTextView detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.spll_recharge;
      ShapeTextView rechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (rechargeButton == null) {
        break missingId;
      }

      id = R.id.spll_state;
      ShapeLinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.srl_noble_layout;
      // srl_noble_layout is read only as a plain RelativeLayout, so any RelativeLayout subclass
      // placed under this id still binds.
      RelativeLayout nobleLayout = ViewBindings.findChildViewById(rootView, id);
      if (nobleLayout == null) {
        break missingId;
      }

      id = R.id.stOpen;
      ShapeTextView openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      // Typed as plain View, so any view class with id statusBarView passes; for this lookup only
      // absence can fail, not the type.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.tvDressMallTitle;
      TextView dressMallTitle = ViewBindings.findChildViewById(rootView, id);
      if (dressMallTitle == null) {
        break missingId;
      }

      id = R.id.tv_family_name;
      TextView familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.tv_id;
      // The id tv_id is stored as userId; the field name is the only place that reading appears.
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.tv_my_balance;
      TextView myBalance = ViewBindings.findChildViewById(rootView, id);
      if (myBalance == null) {
        break missingId;
      }

      id = R.id.tvMyDress;
      TextView myDress = ViewBindings.findChildViewById(rootView, id);
      if (myDress == null) {
        break missingId;
      }

      id = R.id.tv_noble_desc;
      TextView nobleDesc = ViewBindings.findChildViewById(rootView, id);
      if (nobleDesc == null) {
        break missingId;
      }

      id = R.id.tv_noble_title;
      TextView nobleTitle = ViewBindings.findChildViewById(rootView, id);
      if (nobleTitle == null) {
        break missingId;
      }

      id = R.id.tvOpenName;
      TextView openName = ViewBindings.findChildViewById(rootView, id);
      if (openName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only when all 47 lookups returned a view. The fields are filled in the exact order
      // of the constructor's parameters, so a view added to or removed from the layout must change
      // both lists in step.
      return new FragmentMeBinding((RelativeLayout) rootView, anchorCenter, balance, clUsername,
          customerService, imCopy, ivArrow, avatar, background, diamonds, edit, noble, open, vip,
          anchorLayout, blackLayout, dressMallLayout, fansLayout, followLayout, myDressLayout,
          settingLayout, recycler, relativeLayout, familyIcon, shapeBalance, shapeRelativeLayout,
          vipLayout, familyLayout, openLayout, viewState, detailButton, rechargeButton, stateLayout,
          nobleLayout, openButton, statusBar, desc, dressMallTitle, familyName, userId, myBalance,
          myDress, nobleDesc, nobleTitle, openName, state, title, username);
    }
    // Reached only through a break. getResourceName turns the int id into a name of the form
    // package:id/entry, so for the cl_username example above the message ends in id/cl_username
    // instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps every field of a returned binding non-null,
    // so callers need no null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
