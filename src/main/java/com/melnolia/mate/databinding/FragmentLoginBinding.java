/*
 * Gives typed access to the views of the fragment_login layout: twenty-one required descendants
 * plus the FrameLayout root, each held in a final field. Callers get an instance from one of the
 * two inflate overloads, which both end in bind, or by passing an already inflated root straight
 * to bind. bind resolves every required view in a fixed order and either builds the binding from
 * all of them or throws for the first one absent, so a binding returned by bind has no null field.
 * After construction the object holds only these references and changes nothing on the views.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts the inflated root to FrameLayout, so the layout's top
   * element has to be a FrameLayout or a subclass of one.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnFacebook;

  @NonNull
  public final ShapeLinearLayout btnGoogle;

  @NonNull
  public final ImageView btnLine;

  @NonNull
  public final ImageView btnPhone;

  @NonNull
  public final LinearLayout cslPhone;

  @NonNull
  public final ConstraintLayout defaultPanel;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final FrameLayout flAgree;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llOther;

  @NonNull
  public final LinearLayout llOtherTitle;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final ShapeTextView tvLogin;

  @NonNull
  public final TextView tvMcc;

  @NonNull
  public final TextView tvTitle;

  public FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull ShapeLinearLayout btnFacebook,
      @NonNull ShapeLinearLayout btnGoogle, @NonNull ImageView btnLine, @NonNull ImageView btnPhone,
      @NonNull LinearLayout cslPhone, @NonNull ConstraintLayout defaultPanel,
      @NonNull EditText etCode, @NonNull EditText etPhone, @NonNull FrameLayout flAgree,
      @NonNull ImageView ivArrowDown, @NonNull ImageView ivBack, @NonNull ImageView ivBg,
      @NonNull ImageView ivClear, @NonNull ImageView ivLogo, @NonNull LinearLayout llOther,
      @NonNull LinearLayout llOtherTitle, @NonNull TextView tvAgree, @NonNull TextView tvGetCode,
      @NonNull ShapeTextView tvLogin, @NonNull TextView tvMcc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFacebook = btnFacebook;
    this.btnGoogle = btnGoogle;
    this.btnLine = btnLine;
    this.btnPhone = btnPhone;
    this.cslPhone = cslPhone;
    this.defaultPanel = defaultPanel;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.flAgree = flAgree;
    this.ivArrowDown = ivArrowDown;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivClear = ivClear;
    this.ivLogo = ivLogo;
    this.llOther = llOther;
    this.llOtherTitle = llOtherTitle;
    this.tvAgree = tvAgree;
    this.tvGetCode = tvGetCode;
    this.tvLogin = tvLogin;
    this.tvMcc = tvMcc;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the view to place in a hierarchy; every other field is a descendant of it that bind
   * found.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_width and layout_height from the XML are not turned into
   * layout params, and the view is left unattached for the caller to add.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params of the parent's type for the root even
    // though attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // Attaching by hand instead of passing true keeps root as the inflated view, since the
    // inflater returns the parent when it attaches; parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fills the views in declaration order and leaves the labeled block at the first miss, with id
   * still set to that view's id: if btnFacebook, btnGoogle and btnLine are found but btnPhone is
   * not, the block is left with id equal to R.id.btnPhone and no later view is looked up.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return below, so the code after the block runs only
    // when a lookup came back null.
    missingId: {
      id = R.id.btnFacebook;
      ShapeLinearLayout btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btnGoogle;
      ShapeLinearLayout btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btnLine;
      ImageView btnLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLine == null) {
        break missingId;
      }

      id = R.id.btnPhone;
      ImageView btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.cslPhone;
      LinearLayout cslPhone = ViewBindings.findChildViewById(rootView, id);
      if (cslPhone == null) {
        break missingId;
      }

      id = R.id.defaultPanel;
      ConstraintLayout defaultPanel = ViewBindings.findChildViewById(rootView, id);
      if (defaultPanel == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.flAgree;
      FrameLayout flAgree = ViewBindings.findChildViewById(rootView, id);
      if (flAgree == null) {
        break missingId;
      }

      id = R.id.ivArrowDown;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.llOther;
      LinearLayout llOther = ViewBindings.findChildViewById(rootView, id);
      if (llOther == null) {
        break missingId;
      }

      id = R.id.llOtherTitle;
      LinearLayout llOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (llOtherTitle == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      // The lookup is generic, so the result is cast to ShapeTextView on assignment; a widget of
      // another class under this id throws ClassCastException instead of a missing-view error.
      ShapeTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvMcc;
      TextView tvMcc = ViewBindings.findChildViewById(rootView, id);
      if (tvMcc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; a root that is not a FrameLayout
      // throws ClassCastException here.
      return new FragmentLoginBinding((FrameLayout) rootView, btnFacebook, btnGoogle, btnLine,
          btnPhone, cslPhone, defaultPanel, etCode, etPhone, flAgree, ivArrowDown, ivBack, ivBg,
          ivClear, ivLogo, llOther, llOtherTitle, tvAgree, tvGetCode, tvLogin, tvMcc, tvTitle);
    }
    // Turns the numeric id into its full resource name, for example
    // "com.melnolia.mate:id/btnFacebook", so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception at binding time rather than as a null field
    // later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
