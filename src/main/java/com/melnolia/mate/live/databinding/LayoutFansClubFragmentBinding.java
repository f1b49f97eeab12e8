// Stands in for the generated view binding of R.layout.layout_fans_club_fragment.
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.melnolia.mate.live.R;

/**
 * Holds the root FrameLayout of layout_fans_club_fragment and its twenty-two child views. bind
 * looks them all up once, so each field is non-null for as long as the binding lives.
 */
public final class LayoutFansClubFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so calls specific to a widget need a cast.
   */
  @NonNull
  public final View touchOutside;

  @NonNull
  public final FrameLayout sflContainer;

  @NonNull
  public final TextView tvClubHelp;

  /**
   * cslJoined and cslJoin are separate required views; bind fails if either one is absent from the
   * layout.
   */
  @NonNull
  public final LinearLayout cslJoined;

  @NonNull
  public final TextView tvClubOwnerJoined;

  @NonNull
  public final ShapeLinearLayout layoutFansTag;

  @NonNull
  public final ImageView ivFansHeart;

  @NonNull
  public final TextView tvClubGrade;

  @NonNull
  public final TextView tvFansName;

  @NonNull
  public final TextView tvFansProgress;

  /**
   * Its range and progress come from the layout or from callers; this class never sets them.
   */
  @NonNull
  public final ProgressBar pbFansProgress;

  @NonNull
  public final TextView tvClubLightDesc;

  @NonNull
  public final TextView tvClubLight;

  /**
   * Only condition 1 has a text view besides its Desc view; conditions 2 and 3 have just the Desc
   * view.
   */
  @NonNull
  public final TextView tvFansCondition1;

  @NonNull
  public final TextView tvFansCondition1Desc;

  @NonNull
  public final TextView tvFansCondition2Desc;

  @NonNull
  public final TextView tvFansCondition3Desc;

  @NonNull
  public final LinearLayout cslJoin;

  @NonNull
  public final ImageView ivHostAvatar;

  @NonNull
  public final TextView tvClubOwner;

  @NonNull
  public final TextView tvClubMember;

  @NonNull
  public final TextView tvClubJoin;

  /**
   * Private, so instances come only from bind, which passes the views in the order the fields are
   * declared.
   */
  private LayoutFansClubFragmentBinding(@NonNull FrameLayout rootView, @NonNull View touchOutside, @NonNull FrameLayout sflContainer, @NonNull TextView tvClubHelp, @NonNull LinearLayout cslJoined, @NonNull TextView tvClubOwnerJoined, @NonNull ShapeLinearLayout layoutFansTag, @NonNull ImageView ivFansHeart, @NonNull TextView tvClubGrade, @NonNull TextView tvFansName, @NonNull TextView tvFansProgress, @NonNull ProgressBar pbFansProgress, @NonNull TextView tvClubLightDesc, @NonNull TextView tvClubLight, @NonNull TextView tvFansCondition1, @NonNull TextView tvFansCondition1Desc, @NonNull TextView tvFansCondition2Desc, @NonNull TextView tvFansCondition3Desc, @NonNull LinearLayout cslJoin, @NonNull ImageView ivHostAvatar, @NonNull TextView tvClubOwner, @NonNull TextView tvClubMember, @NonNull TextView tvClubJoin) {
    this.rootView = rootView;
    this.touchOutside = touchOutside;
    this.sflContainer = sflContainer;
    this.tvClubHelp = tvClubHelp;
    this.cslJoined = cslJoined;
    this.tvClubOwnerJoined = tvClubOwnerJoined;
    this.layoutFansTag = layoutFansTag;
    this.ivFansHeart = ivFansHeart;
    this.tvClubGrade = tvClubGrade;
    this.tvFansName = tvFansName;
    this.tvFansProgress = tvFansProgress;
    this.pbFansProgress = pbFansProgress;
    this.tvClubLightDesc = tvClubLightDesc;
    this.tvClubLight = tvClubLight;
    this.tvFansCondition1 = tvFansCondition1;
    this.tvFansCondition1Desc = tvFansCondition1Desc;
    this.tvFansCondition2Desc = tvFansCondition2Desc;
    this.tvFansCondition3Desc = tvFansCondition3Desc;
    this.cslJoin = cslJoin;
    this.ivHostAvatar = ivHostAvatar;
    this.tvClubOwner = tvClubOwner;
    this.tvClubMember = tvClubMember;
    this.tvClubJoin = tvClubJoin;
  }

  /**
   * Returns the FrameLayout that bind cast, typed more narrowly than the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static LayoutFansClubFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFansClubFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and then added here. Passing parent still lets the
    // inflater build layout params from it. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.layout_fans_club_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds every child by id below rootView, so any view whose tree holds these ids works. The root
   * itself must be a FrameLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static LayoutFansClubFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it names the view that was missing, and later
    // views are never looked up.
    missingId: {
      // Lookups run in field order; when several views are missing, only the first one in this
      // order is reported.
      id = R.id.touchOutside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      id = R.id.sflContainer;
      // findChildViewById returns the view cast to the declared type. A view of another class
      // under this id fails here with ClassCastException, not with a null.
      FrameLayout sflContainer = ViewBindings.findChildViewById(rootView, id);
      if (sflContainer == null) {
        break missingId;
      }

      id = R.id.tvClubHelp;
      TextView tvClubHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvClubHelp == null) {
        break missingId;
      }

      id = R.id.cslJoined;
      LinearLayout cslJoined = ViewBindings.findChildViewById(rootView, id);
      if (cslJoined == null) {
        break missingId;
      }

      id = R.id.tvClubOwnerJoined;
      TextView tvClubOwnerJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvClubOwnerJoined == null) {
        break missingId;
      }

      id = R.id.layoutFansTag;
      // ShapeLinearLayout comes from a library, so the layout must declare this id on that class.
      ShapeLinearLayout layoutFansTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansTag == null) {
        break missingId;
      }

      id = R.id.ivFansHeart;
      ImageView ivFansHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivFansHeart == null) {
        break missingId;
      }

      id = R.id.tvClubGrade;
      TextView tvClubGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvClubGrade == null) {
        break missingId;
      }

      id = R.id.tvFansName;
      TextView tvFansName = ViewBindings.findChildViewById(rootView, id);
      if (tvFansName == null) {
        break missingId;
      }

      id = R.id.tvFansProgress;
      TextView tvFansProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvFansProgress == null) {
        break missingId;
      }

      id = R.id.pbFansProgress;
      ProgressBar pbFansProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbFansProgress == null) {
        break missingId;
      }

      id = R.id.tvClubLightDesc;
      TextView tvClubLightDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvClubLightDesc == null) {
        break missingId;
      }

      id = R.id.tvClubLight;
      TextView tvClubLight = ViewBindings.findChildViewById(rootView, id);
      if (tvClubLight == null) {
        break missingId;
      }

      id = R.id.tvFansCondition1;
      TextView tvFansCondition1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCondition1 == null) {
        break missingId;
      }

      id = R.id.tvFansCondition1Desc;
      TextView tvFansCondition1Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCondition1Desc == null) {
        break missingId;
      }

      id = R.id.tvFansCondition2Desc;
      TextView tvFansCondition2Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCondition2Desc == null) {
        break missingId;
      }

      id = R.id.tvFansCondition3Desc;
      TextView tvFansCondition3Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCondition3Desc == null) {
        break missingId;
      }

      id = R.id.cslJoin;
      LinearLayout cslJoin = ViewBindings.findChildViewById(rootView, id);
      if (cslJoin == null) {
        break missingId;
      }

      id = R.id.ivHostAvatar;
      ImageView ivHostAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHostAvatar == null) {
        break missingId;
      }

      id = R.id.tvClubOwner;
      TextView tvClubOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvClubOwner == null) {
        break missingId;
      }

      id = R.id.tvClubMember;
      TextView tvClubMember = ViewBindings.findChildViewById(rootView, id);
      if (tvClubMember == null) {
        break missingId;
      }

      id = R.id.tvClubJoin;
      TextView tvClubJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvClubJoin == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups have found their views.
      return new LayoutFansClubFragmentBinding((FrameLayout) rootView, touchOutside, sflContainer, tvClubHelp, cslJoined, tvClubOwnerJoined, layoutFansTag, ivFansHeart, tvClubGrade, tvFansName, tvFansProgress, pbFansProgress, tvClubLightDesc, tvClubLight, tvFansCondition1, tvFansCondition1Desc, tvFansCondition2Desc, tvFansCondition3Desc, cslJoin, ivHostAvatar, tvClubOwner, tvClubMember, tvClubJoin);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than returned as null, so
    // callers never get a binding with only some views filled in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
