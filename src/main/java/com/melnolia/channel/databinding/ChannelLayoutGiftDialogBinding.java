/*
 * Gives callers typed references to the gift dialog layout's views so they need no repeated
 * lookups. inflate creates the view tree from R.layout.channel_layout_gift_dialog, optionally adds
 * it to a parent, and hands it to bind. bind finds each of the 24 required child views by id and
 * passes them, with the root, to the constructor, which keeps them in final fields. A missing view
 * makes bind throw rather than return a partly filled binding, so an instance obtained through
 * bind or inflate has every field set to a real view.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.channel.R;
import com.melnolia.channel.widgets.StateTextView;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ChannelLayoutGiftDialogBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, kept so getRoot can return it; bind casts that view
   * to LinearLayout, so this field always holds a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final ShapeTextView btnSendGift;

  @NonNull
  public final ConstraintLayout cslGiftBottom;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final ShapeConstraintLayout giftLayout;

  @NonNull
  public final ConstraintLayout giftQuantityContainer;

  @NonNull
  public final HorizontalScrollView hsvSelectedUsers;

  @NonNull
  public final ImageView ivDiamond;

  @NonNull
  public final ImageView ivGiftNumberTriangle;

  @NonNull
  public final ImageView ivGiftQuantityArrow;

  @NonNull
  public final LinearLayout llSelectedUsers;

  @NonNull
  public final LinearLayout nobleLayout;

  @NonNull
  public final RecyclerView rcvGiftQuantityList;

  @NonNull
  public final ShapeLinearLayout selectedUsersLayout;

  @NonNull
  public final ShapeView shadowViewLeft;

  @NonNull
  public final ShapeView shadowViewRight;

  @NonNull
  public final ShapeLinearLayout sllGiftQuantity;

  @NonNull
  public final ShapeTextView stvLockNoble;

  @NonNull
  public final MagicIndicator tabLayout;

  @NonNull
  public final StateTextView tvAction;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvGiftQuantity;

  @NonNull
  public final TextView tvRecharge;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only assigns the 25 references and performs no lookup and no null check, so anyone calling it
   * directly instead of through bind must pass the right views themselves.
   */
  public ChannelLayoutGiftDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomLayout, @NonNull ShapeTextView btnSendGift,
      @NonNull ConstraintLayout cslGiftBottom, @NonNull FrameLayout flClose,
      @NonNull ShapeConstraintLayout giftLayout, @NonNull ConstraintLayout giftQuantityContainer,
      @NonNull HorizontalScrollView hsvSelectedUsers, @NonNull ImageView ivDiamond,
      @NonNull ImageView ivGiftNumberTriangle, @NonNull ImageView ivGiftQuantityArrow,
      @NonNull LinearLayout llSelectedUsers, @NonNull LinearLayout nobleLayout,
      @NonNull RecyclerView rcvGiftQuantityList, @NonNull ShapeLinearLayout selectedUsersLayout,
      @NonNull ShapeView shadowViewLeft, @NonNull ShapeView shadowViewRight,
      @NonNull ShapeLinearLayout sllGiftQuantity, @NonNull ShapeTextView stvLockNoble,
      @NonNull MagicIndicator tabLayout, @NonNull StateTextView tvAction,
      @NonNull TextView tvBalance, @NonNull TextView tvGiftQuantity,
      @NonNull TextView tvRecharge, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnSendGift = btnSendGift;
    this.cslGiftBottom = cslGiftBottom;
    this.flClose = flClose;
    this.giftLayout = giftLayout;
    this.giftQuantityContainer = giftQuantityContainer;
    this.hsvSelectedUsers = hsvSelectedUsers;
    this.ivDiamond = ivDiamond;
    this.ivGiftNumberTriangle = ivGiftNumberTriangle;
    this.ivGiftQuantityArrow = ivGiftQuantityArrow;
    this.llSelectedUsers = llSelectedUsers;
    this.nobleLayout = nobleLayout;
    this.rcvGiftQuantityList = rcvGiftQuantityList;
    this.selectedUsersLayout = selectedUsersLayout;
    this.shadowViewLeft = shadowViewLeft;
    this.shadowViewRight = shadowViewRight;
    this.sllGiftQuantity = sllGiftQuantity;
    this.stvLockNoble = stvLockNoble;
    this.tabLayout = tabLayout;
    this.tvAction = tvAction;
    this.tvBalance = tvBalance;
    this.tvGiftQuantity = tvGiftQuantity;
    this.tvRecharge = tvRecharge;
    this.viewPager = viewPager;
  }

  /**
   * After inflate this is the newly inflated view, never the parent it may have been added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the required views up one by one in a fixed order and stops at the first one that is
   * absent, so only that id is reported even when several are missing.
   */
  @NonNull
  public static ChannelLayoutGiftDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // failed, which the error path below reads; each step assigns it before its own lookup for
    // that reason.
    int id;
    // The block can only be left by a break or by the return at its end, so any code after it runs
    // only when a view was missing.
    missingId: {
      id = R.id.bottom_layout;
      // findChildViewById searches the views under rootView and returns null when no view has the
      // id; a view that has the id but is not a FrameLayout fails at this assignment with
      // ClassCastException instead.
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_send_gift;
      ShapeTextView btnSendGift = ViewBindings.findChildViewById(rootView, id);
      if (btnSendGift == null) {
        break missingId;
      }

      id = R.id.cslGiftBottom;
      ConstraintLayout cslGiftBottom = ViewBindings.findChildViewById(rootView, id);
      if (cslGiftBottom == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.gift_layout;
      ShapeConstraintLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.gift_quantity_container;
      ConstraintLayout giftQuantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftQuantityContainer == null) {
        break missingId;
      }

      id = R.id.hsv_selected_users;
      HorizontalScrollView hsvSelectedUsers = ViewBindings.findChildViewById(rootView, id);
      if (hsvSelectedUsers == null) {
        break missingId;
      }

      id = R.id.iv_diamond;
      ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivDiamond == null) {
        break missingId;
      }

      id = R.id.iv_gift_number_triangle;
      ImageView ivGiftNumberTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftNumberTriangle == null) {
        break missingId;
      }

      id = R.id.iv_gift_quantity_arrow;
      ImageView ivGiftQuantityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftQuantityArrow == null) {
        break missingId;
      }

      id = R.id.ll_selected_users;
      LinearLayout llSelectedUsers = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedUsers == null) {
        break missingId;
      }

      id = R.id.noble_layout;
      LinearLayout nobleLayout = ViewBindings.findChildViewById(rootView, id);
      if (nobleLayout == null) {
        break missingId;
      }

      id = R.id.rcv_gift_quantity_list;
      RecyclerView rcvGiftQuantityList = ViewBindings.findChildViewById(rootView, id);
      if (rcvGiftQuantityList == null) {
        break missingId;
      }

      id = R.id.selected_users_layout;
      ShapeLinearLayout selectedUsersLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedUsersLayout == null) {
        break missingId;
      }

      id = R.id.shadow_view_left;
      ShapeView shadowViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (shadowViewLeft == null) {
        break missingId;
      }

      id = R.id.shadow_view_right;
      ShapeView shadowViewRight = ViewBindings.findChildViewById(rootView, id);
      if (shadowViewRight == null) {
        break missingId;
      }

      id = R.id.sll_gift_quantity;
      ShapeLinearLayout sllGiftQuantity = ViewBindings.findChildViewById(rootView, id);
      if (sllGiftQuantity == null) {
        break missingId;
      }

      id = R.id.stv_lock_noble;
      ShapeTextView stvLockNoble = ViewBindings.findChildViewById(rootView, id);
      if (stvLockNoble == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      MagicIndicator tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_action;
      StateTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_gift_quantity;
      TextView tvGiftQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftQuantity == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      TextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all 24 lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout, and any other root type throws ClassCastException here.
      return new ChannelLayoutGiftDialogBinding((LinearLayout) rootView, bottomLayout, btnSendGift,
          cslGiftBottom, flClose, giftLayout, giftQuantityContainer, hsvSelectedUsers, ivDiamond,
          ivGiftNumberTriangle, ivGiftQuantityArrow, llSelectedUsers, nobleLayout,
          rcvGiftQuantityList, selectedUsersLayout, shadowViewLeft, shadowViewRight, sllGiftQuantity,
          stvLockNoble, tabLayout, tvAction, tvBalance, tvGiftQuantity, tvRecharge, viewPager);
    }
    // Worked case: if bottom_layout is found but btn_send_gift is not, the break leaves id equal
    // to R.id.btn_send_gift, so the name resolved here ends in id/btn_send_gift and the message is
    // the fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, keeps the @NonNull promise on bind's result for every
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent may be null only when attachToParent is false, because attaching is done by calling
   * addView on parent.
   */
  @NonNull
  public static ChannelLayoutGiftDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the new layout root, which bind needs,
    // instead of parent; parent is still passed so the root's layout attributes become layout
    // params suited to that parent.
    View root = inflater.inflate(R.layout.channel_layout_gift_dialog, parent, false);
    if (attachToParent) {
      // Adding the view here gives the same attached result the inflater would have produced; with
      // attachToParent true and parent null this call throws NullPointerException.
      parent.addView(root);
    }
    // The binding is built from root in both cases, so its fields point into the inflated tree
    // whether or not it was attached.
    return bind(root);
  }

  /**
   * Shortcut for a detached layout with no parent, so the root's layout attributes have no
   * container to be resolved against.
   */
  @NonNull
  public static ChannelLayoutGiftDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
