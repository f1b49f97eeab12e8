/*
 * Holds typed references to the views of the home card item layout, so callers can reach each
 * child without repeated lookups. Creation always ends in bind. The inflate overloads build the
 * layout view and pass it on. bind checks each required child id in a fixed order, stops at the
 * first one not found, and throws an exception naming it. The root must be a RelativeLayout, and
 * it is stored twice, as rootView and rootRelative. All fields are final and set once in the
 * constructor, so one binding describes one inflated tree for its whole lifetime.
 */
package com.melnolia.mate.home.databinding;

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
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.home.R;
import com.melnolia.mate.ui.widget.RadarView;
import com.melnolia.mate.ui.widget.RoundFrameLayout;

public final class HomeCardItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; it is the same object as
   * rootRelative.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardTopLayout;

  @NonNull
  public final FrameLayout flVideoAudio;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final ImageView ivVideoAudio;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llState;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final RelativeLayout rlAudio;

  /**
   * Alias of rootView rather than a separate child: bind fills it by casting the root itself, not
   * by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootRelative;

  @NonNull
  public final RecyclerView rvImg;

  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as ImageView and bound from the tv_report id, so the view at that id must be an
   * ImageView or a subclass, otherwise bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView tvReport;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final RoundFrameLayout videoContainer;

  @NonNull
  public final ViewPager2 vpImg;

  /**
   * Stores the views as given without checking them; bind is the path that verifies every one
   * exists before calling this.
   */
  public HomeCardItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardTopLayout, @NonNull FrameLayout flVideoAudio,
      @NonNull ImageView ivState, @NonNull ImageView ivVideoAudio, @NonNull ImageView ivVoice,
      @NonNull LinearLayout llName, @NonNull LinearLayout llState, @NonNull LinearLayout llVoice,
      @NonNull RadarView radarView, @NonNull RelativeLayout rlAudio,
      @NonNull RelativeLayout rootRelative, @NonNull RecyclerView rvImg,
      @NonNull RecyclerView rvTag, @NonNull TextView tvName, @NonNull ImageView tvReport,
      @NonNull TextView tvState, @NonNull RoundFrameLayout videoContainer,
      @NonNull ViewPager2 vpImg) {
    this.rootView = rootView;
    this.cardTopLayout = cardTopLayout;
    this.flVideoAudio = flVideoAudio;
    this.ivState = ivState;
    this.ivVideoAudio = ivVideoAudio;
    this.ivVoice = ivVoice;
    this.llName = llName;
    this.llState = llState;
    this.llVoice = llVoice;
    this.radarView = radarView;
    this.rlAudio = rlAudio;
    this.rootRelative = rootRelative;
    this.rvImg = rvImg;
    this.rvTag = rvTag;
    this.tvName = tvName;
    this.tvReport = tvReport;
    this.tvState = tvState;
    this.videoContainer = videoContainer;
    this.vpImg = vpImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout attributes
    // against, and nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root from the XML, but always
    // passes false for attaching. With true, inflate would return parent instead of the card root,
    // and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.home_card_item, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCardItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if iv_voice is absent, the checks for card_top_layout through iv_video_audio
    // pass, id becomes R.id.iv_voice, and the break leaves it there for the message. Lookups after
    // the missing one never run.
    missingId: {
      id = R.id.card_top_layout;
      RelativeLayout cardTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardTopLayout == null) {
        break missingId;
      }

      id = R.id.fl_video_audio;
      FrameLayout flVideoAudio = ViewBindings.findChildViewById(rootView, id);
      if (flVideoAudio == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.iv_video_audio;
      ImageView ivVideoAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAudio == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_state;
      LinearLayout llState = ViewBindings.findChildViewById(rootView, id);
      if (llState == null) {
        break missingId;
      }

      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      id = R.id.radar_view;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.rl_audio;
      RelativeLayout rlAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlAudio == null) {
        break missingId;
      }

      // A cast, not a lookup: a root of another class fails here with ClassCastException before
      // the remaining ids are checked.
      RelativeLayout rootRelative = (RelativeLayout) rootView;

      id = R.id.rv_img;
      RecyclerView rvImg = ViewBindings.findChildViewById(rootView, id);
      if (rvImg == null) {
        break missingId;
      }

      id = R.id.rv_tag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_report;
      ImageView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.video_container;
      RoundFrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.vp_img;
      ViewPager2 vpImg = ViewBindings.findChildViewById(rootView, id);
      if (vpImg == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the second cast of rootView
      // yields the same object as rootRelative.
      return new HomeCardItemBinding((RelativeLayout) rootView, cardTopLayout, flVideoAudio,
          ivState, ivVideoAudio, ivVoice, llName, llState, llVoice, radarView, rlAudio,
          rootRelative, rvImg, rvTag, tvName, tvReport, tvState, videoContainer, vpImg);
    }
    // getResourceName gives the package:type/entry form, so the message points at the exact layout
    // id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
