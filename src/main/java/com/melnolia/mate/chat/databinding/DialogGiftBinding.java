/*
 * Holds typed references to the views of the dialog_gift layout. inflate turns the layout into
 * views, optionally adds the root to a parent, and hands the root to bind. bind looks up every
 * required id below the root and builds the binding only when all are found; otherwise it throws,
 * naming the first id that is absent. The fields are set once in the private constructor and point
 * at views inside the same inflated tree, so the binding stays valid as long as that tree does.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnolia.mate.chat.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * View binding of dialog_gift.xml.
 */
public final class DialogGiftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View viewGiftTop;

  @NonNull
  public final ImageView ivClose;

  /**
   * A nested binding for the included layout, built from the view found under the giftwallPanel
   * id.
   */
  @NonNull
  public final LayoutGiftwallPanelTopBinding giftwallPanel;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout cslGiftBottom;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvRecharge;

  @NonNull
  public final LinearLayout llGiftNum;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final ImageView ivGiftNumExpand;

  @NonNull
  public final TextView btnSendGift;

  @NonNull
  public final LinearLayout nobleLayout;

  @NonNull
  public final TextView entranceView;

  @NonNull
  public final ConstraintLayout cslGiftNumContainer;

  @NonNull
  public final RecyclerView rvGifts;

  /**
   * Private, so that instances come only from bind, which makes sure every argument was found.
   */
  private DialogGiftBinding(@NonNull LinearLayout rootView, @NonNull View viewGiftTop, @NonNull ImageView ivClose, @NonNull LayoutGiftwallPanelTopBinding giftwallPanel, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager2 viewPager, @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout cslGiftBottom, @NonNull TextView tvBalance, @NonNull TextView tvRecharge, @NonNull LinearLayout llGiftNum, @NonNull TextView tvGiftNum, @NonNull ImageView ivGiftNumExpand, @NonNull TextView btnSendGift, @NonNull LinearLayout nobleLayout, @NonNull TextView entranceView, @NonNull ConstraintLayout cslGiftNumContainer, @NonNull RecyclerView rvGifts) {
    this.rootView = rootView;
    this.viewGiftTop = viewGiftTop;
    this.ivClose = ivClose;
    this.giftwallPanel = giftwallPanel;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.bottomLayout = bottomLayout;
    this.cslGiftBottom = cslGiftBottom;
    this.tvBalance = tvBalance;
    this.tvRecharge = tvRecharge;
    this.llGiftNum = llGiftNum;
    this.tvGiftNum = tvGiftNum;
    this.ivGiftNumExpand = ivGiftNumExpand;
    this.btnSendGift = btnSendGift;
    this.nobleLayout = nobleLayout;
    this.entranceView = entranceView;
    this.cslGiftNumContainer = cslGiftNumContainer;
    this.rvGifts = rvGifts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root gets the parent's layout parameters
    // without being added; the explicit addView below does the adding.
    View root = inflater.inflate(R.layout.dialog_gift, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so its last value names the view in the error message.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor call and
    // reaching the throw below.
    missingId: {
      id = R.id.viewGiftTop;
      View viewGiftTop = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftTop == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.giftwallPanel;
      View giftwallPanelView = ViewBindings.findChildViewById(rootView, id);
      if (giftwallPanelView == null) {
        break missingId;
      }
      // giftwallPanel is first checked for presence, then wrapped in its own binding type.
      LayoutGiftwallPanelTopBinding giftwallPanel = LayoutGiftwallPanelTopBinding.bind(giftwallPanelView);

      id = R.id.magicIndicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      // The lookups run in the order of the fields, so when several ids are absent only the first
      // one in this order is reported.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cslGiftBottom;
      ConstraintLayout cslGiftBottom = ViewBindings.findChildViewById(rootView, id);
      if (cslGiftBottom == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvRecharge;
      TextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      id = R.id.llGiftNum;
      LinearLayout llGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (llGiftNum == null) {
        break missingId;
      }

      id = R.id.tvGiftNum;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.ivGiftNumExpand;
      ImageView ivGiftNumExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftNumExpand == null) {
        break missingId;
      }

      id = R.id.btnSendGift;
      TextView btnSendGift = ViewBindings.findChildViewById(rootView, id);
      if (btnSendGift == null) {
        break missingId;
      }

      id = R.id.nobleLayout;
      LinearLayout nobleLayout = ViewBindings.findChildViewById(rootView, id);
      if (nobleLayout == null) {
        break missingId;
      }

      id = R.id.entranceView;
      TextView entranceView = ViewBindings.findChildViewById(rootView, id);
      if (entranceView == null) {
        break missingId;
      }

      id = R.id.cslGiftNumContainer;
      ConstraintLayout cslGiftNumContainer = ViewBindings.findChildViewById(rootView, id);
      if (cslGiftNumContainer == null) {
        break missingId;
      }

      id = R.id.rvGifts;
      RecyclerView rvGifts = ViewBindings.findChildViewById(rootView, id);
      if (rvGifts == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed.
      return new DialogGiftBinding((LinearLayout) rootView, viewGiftTop, ivClose, giftwallPanel, magicIndicator, viewPager, bottomLayout, cslGiftBottom, tvBalance, tvRecharge, llGiftNum, tvGiftNum, ivGiftNumExpand, btnSendGift, nobleLayout, entranceView, cslGiftNumContainer, rvGifts);
    }
    // Turns the failing id into its full resource name for the exception message, e.g. a name
    // ending in id/tvBalance when tvBalance is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
