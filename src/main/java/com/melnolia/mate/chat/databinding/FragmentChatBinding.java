/*
 * Holds typed references to the views of the fragment_chat layout so callers can reach them
 * without repeated lookups. Callers get an instance in one of two ways. They can use an inflate
 * method, which inflates the layout and passes its root to bind. Or they can call bind directly on
 * a view tree that is already inflated. bind looks up each id in a fixed order under that root and
 * wraps the tag_official subtree in its own LayoutTagOfficialBinding. It then either builds the
 * binding from the views it found or throws a NullPointerException naming the first id it could
 * not find. Every field is final and set once in the constructor, so one instance always describes
 * a single view tree.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.live.databinding.LayoutTagOfficialBinding;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qgame.animplayer.AnimView;

/**
 * As a ViewBinding, getRoot exposes the FrameLayout the layout inflates to, and every other view
 * field is looked up under that root by bind.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * Comes from the view handed to bind, cast to FrameLayout only after all lookups succeed, so a
   * root of another type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View animAnchor;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ShapeLinearLayout btnAudioCall;

  @NonNull
  public final Barrier btnBarrier;

  @NonNull
  public final Group btnCall;

  @NonNull
  public final ShapeLinearLayout btnSend;

  @NonNull
  public final ShapeLinearLayout btnVideoCall;

  @NonNull
  public final ShapeEditText etInput;

  @NonNull
  public final FrameLayout flAnim;

  @NonNull
  public final FrameLayout flEmoji;

  @NonNull
  public final FragmentContainerView flGift;

  @NonNull
  public final FrameLayout flMenu;

  /**
   * Looked up by id input_container; llTitle, llTop, swipeRefresh, swipeRefreshHeader and
   * tagOfficial likewise come from the snake_case ids ll_title, ll_top, swipe_refresh,
   * swipe_refresh_header and tag_official, while the other fields match their ids as written.
   */
  @NonNull
  public final ConstraintLayout inputContainer;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivKeyboard;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final View keyView;

  @NonNull
  public final LinearLayout llBusy;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final LinearLayout llLiving;

  @NonNull
  public final LinearLayout llOffline;

  @NonNull
  public final LinearLayout llOnline;

  @NonNull
  public final ConstraintLayout llPanel;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final ShapeLinearLayout llUnread;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final ShapeTextView stFollow;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialHeader swipeRefreshHeader;

  /**
   * A nested binding rather than a view, built from the view with id tag_official, so its own
   * views are reached through this object's fields.
   */
  @NonNull
  public final LayoutTagOfficialBinding tagOfficial;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvAudioPrice;

  @NonNull
  public final TextView tvChatTitle;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTextPrice;

  @NonNull
  public final TextView tvUnread;

  @NonNull
  public final TextView tvUnreadNum;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final TextView tvVideoPrice;

  @NonNull
  public final AnimView vapView;

  @NonNull
  public final View viewDivider;

  public FragmentChatBinding(@NonNull FrameLayout rootView, @NonNull View animAnchor,
      @NonNull ImageView backIcon, @NonNull ShapeLinearLayout btnAudioCall,
      @NonNull Barrier btnBarrier, @NonNull Group btnCall, @NonNull ShapeLinearLayout btnSend,
      @NonNull ShapeLinearLayout btnVideoCall, @NonNull ShapeEditText etInput,
      @NonNull FrameLayout flAnim, @NonNull FrameLayout flEmoji,
      @NonNull FragmentContainerView flGift, @NonNull FrameLayout flMenu,
      @NonNull ConstraintLayout inputContainer, @NonNull ImageView ivAudio,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivKeyboard, @NonNull ImageView ivMore,
      @NonNull ImageView ivPlus, @NonNull ImageView ivVideo, @NonNull View keyView,
      @NonNull LinearLayout llBusy, @NonNull LinearLayout llCall, @NonNull LinearLayout llLiving,
      @NonNull LinearLayout llOffline, @NonNull LinearLayout llOnline,
      @NonNull ConstraintLayout llPanel, @NonNull LinearLayout llTitle, @NonNull LinearLayout llTop,
      @NonNull ShapeLinearLayout llUnread, @NonNull RecyclerView rvChat,
      @NonNull ShapeTextView stFollow, @NonNull SVGAImageView svgaView,
      @NonNull SmartRefreshLayout swipeRefresh, @NonNull MaterialHeader swipeRefreshHeader,
      @NonNull LayoutTagOfficialBinding tagOfficial, @NonNull TextView tvAudio,
      @NonNull TextView tvAudioPrice, @NonNull TextView tvChatTitle, @NonNull TextView tvSend,
      @NonNull TextView tvTextPrice, @NonNull TextView tvUnread, @NonNull TextView tvUnreadNum,
      @NonNull TextView tvVideo, @NonNull TextView tvVideoPrice, @NonNull AnimView vapView,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.animAnchor = animAnchor;
    this.backIcon = backIcon;
    this.btnAudioCall = btnAudioCall;
    this.btnBarrier = btnBarrier;
    this.btnCall = btnCall;
    this.btnSend = btnSend;
    this.btnVideoCall = btnVideoCall;
    this.etInput = etInput;
    this.flAnim = flAnim;
    this.flEmoji = flEmoji;
    this.flGift = flGift;
    this.flMenu = flMenu;
    this.inputContainer = inputContainer;
    this.ivAudio = ivAudio;
    this.ivEmoji = ivEmoji;
    this.ivKeyboard = ivKeyboard;
    this.ivMore = ivMore;
    this.ivPlus = ivPlus;
    this.ivVideo = ivVideo;
    this.keyView = keyView;
    this.llBusy = llBusy;
    this.llCall = llCall;
    this.llLiving = llLiving;
    this.llOffline = llOffline;
    this.llOnline = llOnline;
    this.llPanel = llPanel;
    this.llTitle = llTitle;
    this.llTop = llTop;
    this.llUnread = llUnread;
    this.rvChat = rvChat;
    this.stFollow = stFollow;
    this.svgaView = svgaView;
    this.swipeRefresh = swipeRefresh;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.tagOfficial = tagOfficial;
    this.tvAudio = tvAudio;
    this.tvAudioPrice = tvAudioPrice;
    this.tvChatTitle = tvChatTitle;
    this.tvSend = tvSend;
    this.tvTextPrice = tvTextPrice;
    this.tvUnread = tvUnread;
    this.tvUnreadNum = tvUnreadNum;
    this.tvVideo = tvVideo;
    this.tvVideoPrice = tvVideoPrice;
    this.vapView = vapView;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the layout_ attributes on the root element are not turned into
   * layout params, and nothing is attached.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to build the root's layout params during inflation; attaching,
   * when asked for, is done separately below, and with attachToParent true a null parent makes
   * addView throw NullPointerException.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // The root is added to parent before bind runs, so it stays attached even if bind then throws
    // for a missing view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree from any source, not only from inflate, and returns a binding only when
   * every id below resolves to a view.
   */
  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id and report it below.
    int id;
    // The id variable is overwritten before each lookup, so at a break it still holds the id that
    // failed; for example, if animAnchor and backIcon are found but btnAudioCall is not, id equals
    // R.id.btnAudioCall when control leaves the block and that is the name reported.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one in
      // this sequence is reported.
      id = R.id.animAnchor;
      View animAnchor = ViewBindings.findChildViewById(rootView, id);
      if (animAnchor == null) {
        break missingId;
      }

      id = R.id.backIcon;
      // findChildViewById is generic in its return type, so the cast to each declared type happens
      // at the assignment; a view that has the right id but the wrong class fails here with
      // ClassCastException, not with the missing-view message.
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btnAudioCall;
      ShapeLinearLayout btnAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioCall == null) {
        break missingId;
      }

      id = R.id.btnBarrier;
      Barrier btnBarrier = ViewBindings.findChildViewById(rootView, id);
      if (btnBarrier == null) {
        break missingId;
      }

      id = R.id.btnCall;
      // Group and Barrier are ConstraintLayout helper views, so they sit in the view tree and are
      // found by id like any other view.
      Group btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ShapeLinearLayout btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVideoCall;
      ShapeLinearLayout btnVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoCall == null) {
        break missingId;
      }

      id = R.id.etInput;
      ShapeEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.flAnim;
      FrameLayout flAnim = ViewBindings.findChildViewById(rootView, id);
      if (flAnim == null) {
        break missingId;
      }

      id = R.id.flEmoji;
      FrameLayout flEmoji = ViewBindings.findChildViewById(rootView, id);
      if (flEmoji == null) {
        break missingId;
      }

      id = R.id.flGift;
      FragmentContainerView flGift = ViewBindings.findChildViewById(rootView, id);
      if (flGift == null) {
        break missingId;
      }

      id = R.id.flMenu;
      FrameLayout flMenu = ViewBindings.findChildViewById(rootView, id);
      if (flMenu == null) {
        break missingId;
      }

      id = R.id.input_container;
      ConstraintLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.ivAudio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.ivEmoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ivKeyboard;
      ImageView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboard == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPlus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.keyView;
      View keyView = ViewBindings.findChildViewById(rootView, id);
      if (keyView == null) {
        break missingId;
      }

      id = R.id.llBusy;
      LinearLayout llBusy = ViewBindings.findChildViewById(rootView, id);
      if (llBusy == null) {
        break missingId;
      }

      id = R.id.llCall;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.llLiving;
      LinearLayout llLiving = ViewBindings.findChildViewById(rootView, id);
      if (llLiving == null) {
        break missingId;
      }

      id = R.id.llOffline;
      LinearLayout llOffline = ViewBindings.findChildViewById(rootView, id);
      if (llOffline == null) {
        break missingId;
      }

      id = R.id.llOnline;
      LinearLayout llOnline = ViewBindings.findChildViewById(rootView, id);
      if (llOnline == null) {
        break missingId;
      }

      id = R.id.llPanel;
      ConstraintLayout llPanel = ViewBindings.findChildViewById(rootView, id);
      if (llPanel == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.llUnread;
      ShapeLinearLayout llUnread = ViewBindings.findChildViewById(rootView, id);
      if (llUnread == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.stFollow;
      ShapeTextView stFollow = ViewBindings.findChildViewById(rootView, id);
      if (stFollow == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_header;
      MaterialHeader swipeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHeader == null) {
        break missingId;
      }

      id = R.id.tag_official;
      // Fetched as a plain View because the typed lookups for its contents are done by
      // LayoutTagOfficialBinding.bind.
      View tagOfficial = ViewBindings.findChildViewById(rootView, id);
      if (tagOfficial == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups, and any exception it throws leaves
      // this method directly, bypassing the missingId reporting below.
      LayoutTagOfficialBinding binding_tagOfficial = LayoutTagOfficialBinding.bind(tagOfficial);

      id = R.id.tvAudio;
      TextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tvAudioPrice;
      TextView tvAudioPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioPrice == null) {
        break missingId;
      }

      id = R.id.tvChatTitle;
      TextView tvChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTitle == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvTextPrice;
      TextView tvTextPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTextPrice == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.tvUnreadNum;
      TextView tvUnreadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadNum == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.tvVideoPrice;
      TextView tvVideoPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoPrice == null) {
        break missingId;
      }

      id = R.id.vapView;
      AnimView vapView = ViewBindings.findChildViewById(rootView, id);
      if (vapView == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The local tagOfficial view is
      // replaced here by its binding object, binding_tagOfficial.
      return new FragmentChatBinding((FrameLayout) rootView, animAnchor, backIcon, btnAudioCall,
          btnBarrier, btnCall, btnSend, btnVideoCall, etInput, flAnim, flEmoji, flGift, flMenu,
          inputContainer, ivAudio, ivEmoji, ivKeyboard, ivMore, ivPlus, ivVideo, keyView, llBusy,
          llCall, llLiving, llOffline, llOnline, llPanel, llTitle, llTop, llUnread, rvChat,
          stFollow, svgaView, swipeRefresh, swipeRefreshHeader, binding_tagOfficial, tvAudio,
          tvAudioPrice, tvChatTitle, tvSend, tvTextPrice, tvUnread, tvUnreadNum, tvVideo,
          tvVideoPrice, vapView, viewDivider);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; a missing view always ends in this exception carrying
    // the first absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
