/*
 * Binds the list media controller layout, which is merged into a caller-supplied parent: inflate
 * adds the layout's views into parent and binds parent itself, so getRoot returns that parent.
 * bind looks up ten required descendants in a fixed order. They cover the audio tip row with its
 * SVGA animation and text, the cover image with its aspect-ratio container and frame, the state
 * icon with its container, and the seek bar with its position view. An absent ID stops the lookups
 * and raises a NullPointerException naming the first absent resource; the root is kept as a plain
 * View with no cast.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;
import com.melnolia.mate.home.ui.feed.widgets.SeekPositionView;
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar;
import com.belvabex.fizz.media.view.AspectRatioFrameLayout;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Objects;

public final class LayoutListMediaControllerViewBinding implements ViewBinding {
  /**
   * When created by inflate this is the caller's container, not a view made by this layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final RelativeLayout audioTips;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final AspectRatioFrameLayout coverContainer;

  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final ImageView iconState;

  @NonNull
  public final SimpleSeekBar seekBar;

  @NonNull
  public final SeekPositionView seekPosition;

  @NonNull
  public final FrameLayout stateContainer;

  @NonNull
  public final SVGAImageView svgaAudioTips;

  @NonNull
  public final TextView tvAudioTips;

  public LayoutListMediaControllerViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout audioTips, @NonNull ImageView cover,
      @NonNull AspectRatioFrameLayout coverContainer, @NonNull FrameLayout coverLayout,
      @NonNull ImageView iconState, @NonNull SimpleSeekBar seekBar,
      @NonNull SeekPositionView seekPosition, @NonNull FrameLayout stateContainer,
      @NonNull SVGAImageView svgaAudioTips, @NonNull TextView tvAudioTips) {
    this.rootView = rootView;
    this.audioTips = audioTips;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.coverLayout = coverLayout;
    this.iconState = iconState;
    this.seekBar = seekBar;
    this.seekPosition = seekPosition;
    this.stateContainer = stateContainer;
    this.svgaAudioTips = svgaAudioTips;
    this.tvAudioTips = tvAudioTips;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListMediaControllerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no parent-less overload, so a null parent fails here with the message "parent"
    // before any inflation.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this call attaches the layout's views to it; its return value is the
    // parent itself, so it is dropped.
    inflater.inflate(R.layout.layout_list_media_controller_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutListMediaControllerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Checks run from audio_tips to tv_audio_tips, so if cover and seek_bar are both missing the
    // message names cover.
    missingId: {
      id = R.id.audio_tips;
      // findChildViewById searches the whole subtree under rootView, so these views may sit at any
      // depth inside the parent.
      RelativeLayout audioTips = ViewBindings.findChildViewById(rootView, id);
      if (audioTips == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_container;
      AspectRatioFrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.cover_layout;
      FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.icon_state;
      ImageView iconState = ViewBindings.findChildViewById(rootView, id);
      if (iconState == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SimpleSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_position;
      SeekPositionView seekPosition = ViewBindings.findChildViewById(rootView, id);
      if (seekPosition == null) {
        break missingId;
      }

      id = R.id.state_container;
      FrameLayout stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.svga_audio_tips;
      SVGAImageView svgaAudioTips = ViewBindings.findChildViewById(rootView, id);
      if (svgaAudioTips == null) {
        break missingId;
      }

      id = R.id.tv_audio_tips;
      TextView tvAudioTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTips == null) {
        break missingId;
      }

      // Reached only after all ten lookups return views; rootView is stored as a plain View, so no
      // cast can fail here.
      return new LayoutListMediaControllerViewBinding(rootView, audioTips, cover, coverContainer,
          coverLayout, iconState, seekBar, seekPosition, stateContainer, svgaAudioTips,
          tvAudioTips);
    }
    // Runs only after a break; getResourceName turns the ID held at that point into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
