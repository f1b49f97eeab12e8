/*
 * Holds final references to the views of the face beauty control layout, so callers can reach its
 * controls without repeated id lookups. The two inflate overloads build the view tree from the
 * layout resource and hand its root to bind. bind resolves each child id and either returns a
 * binding with every reference filled or throws on the first absent view. Every field is set once
 * by the constructor, so one instance always refers to a single tree, and getRoot exposes its top
 * LinearLayout.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.core.checkbox.CheckBoxCompat;
import com.melnolia.mate.live.core.checkbox.CheckGroup;
import com.melnolia.mate.live.core.seekbar.DiscreteSeekBar;

/**
 * Each field matches one id checked in bind, and bind checks the ids in alphabetical order of
 * their names; that order decides which id is reported when several are absent.
 */
public final class LayoutFaceBeautyControlBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBoxCompat beautyRadioFaceShape;

  @NonNull
  public final CheckBoxCompat beautyRadioFilter;

  @NonNull
  public final CheckGroup beautyRadioGroup;

  @NonNull
  public final CheckBoxCompat beautyRadioSkinBeauty;

  @NonNull
  public final LinearLayout fytBottomView;

  @NonNull
  public final ImageView ivBeautyRecover;

  /**
   * ivLine is held as a plain View, so callers get only View methods from it.
   */
  @NonNull
  public final View ivLine;

  @NonNull
  public final LinearLayout lytBeautyRecover;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DiscreteSeekBar seekBar;

  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final TextView tvBeautyRecover;

  /**
   * bind passes the resolved children in the same order as the fields are declared; none of them
   * may be null.
   */
  public LayoutFaceBeautyControlBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBoxCompat beautyRadioFaceShape, @NonNull CheckBoxCompat beautyRadioFilter,
      @NonNull CheckGroup beautyRadioGroup, @NonNull CheckBoxCompat beautyRadioSkinBeauty,
      @NonNull LinearLayout fytBottomView, @NonNull ImageView ivBeautyRecover,
      @NonNull View ivLine, @NonNull LinearLayout lytBeautyRecover,
      @NonNull RecyclerView recyclerView, @NonNull DiscreteSeekBar seekBar,
      @NonNull SwitchCompat switchCompat, @NonNull TextView tvBeautyRecover) {
    this.rootView = rootView;
    this.beautyRadioFaceShape = beautyRadioFaceShape;
    this.beautyRadioFilter = beautyRadioFilter;
    this.beautyRadioGroup = beautyRadioGroup;
    this.beautyRadioSkinBeauty = beautyRadioSkinBeauty;
    this.fytBottomView = fytBottomView;
    this.ivBeautyRecover = ivBeautyRecover;
    this.ivLine = ivLine;
    this.lytBeautyRecover = lytBeautyRecover;
    this.recyclerView = recyclerView;
    this.seekBar = seekBar;
    this.switchCompat = switchCompat;
    this.tvBeautyRecover = tvBeautyRecover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same view that bind received and cast, so it is the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static LayoutFaceBeautyControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the resource have no container to be
    // applied against and are dropped by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFaceBeautyControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters for that
    // container without adding the view; the add is done separately below.
    View root = inflater.inflate(R.layout.layout_face_beauty_control, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and addView is called on parent directly, so a
      // non-null parent is then required.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFaceBeautyControlBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call while id still
    // holds the failed id. For example, if seek_bar is absent, id equals R.id.seek_bar when
    // control reaches the name lookup, and the later ids are never searched.
    missingId: {
      id = R.id.beauty_radio_face_shape;
      CheckBoxCompat beautyRadioFaceShape = ViewBindings.findChildViewById(rootView, id);
      if (beautyRadioFaceShape == null) {
        break missingId;
      }

      id = R.id.beauty_radio_filter;
      CheckBoxCompat beautyRadioFilter = ViewBindings.findChildViewById(rootView, id);
      if (beautyRadioFilter == null) {
        break missingId;
      }

      id = R.id.beauty_radio_group;
      CheckGroup beautyRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (beautyRadioGroup == null) {
        break missingId;
      }

      id = R.id.beauty_radio_skin_beauty;
      CheckBoxCompat beautyRadioSkinBeauty = ViewBindings.findChildViewById(rootView, id);
      if (beautyRadioSkinBeauty == null) {
        break missingId;
      }

      id = R.id.fyt_bottom_view;
      LinearLayout fytBottomView = ViewBindings.findChildViewById(rootView, id);
      if (fytBottomView == null) {
        break missingId;
      }

      id = R.id.iv_beauty_recover;
      ImageView ivBeautyRecover = ViewBindings.findChildViewById(rootView, id);
      if (ivBeautyRecover == null) {
        break missingId;
      }

      id = R.id.iv_line;
      View ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.lyt_beauty_recover;
      LinearLayout lytBeautyRecover = ViewBindings.findChildViewById(rootView, id);
      if (lytBeautyRecover == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      DiscreteSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.switch_compat;
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.tv_beauty_recover;
      TextView tvBeautyRecover = ViewBindings.findChildViewById(rootView, id);
      if (tvBeautyRecover == null) {
        break missingId;
      }

      // Reached only after all twelve children were found; the cast requires the given root to be
      // a LinearLayout, and any other view type throws ClassCastException here.
      return new LayoutFaceBeautyControlBinding((LinearLayout) rootView, beautyRadioFaceShape,
          beautyRadioFilter, beautyRadioGroup, beautyRadioSkinBeauty, fytBottomView,
          ivBeautyRecover, ivLine, lytBeautyRecover, recyclerView, seekBar, switchCompat,
          tvBeautyRecover);
    }
    // Converts the numeric id into its full resource name in package:id/name form, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
