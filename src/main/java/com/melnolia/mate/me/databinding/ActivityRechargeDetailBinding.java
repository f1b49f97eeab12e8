/*
 * Gives typed access to the views of the recharge detail layout, whose root is a LinearLayout. The
 * inflate methods create the layout and pass its root to bind, which looks up each child id in
 * turn and either builds the binding or throws, naming the first id it could not find.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityRechargeDetailBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so the layout's root must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ClassicsFooter cfLoad;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTime;

  public ActivityRechargeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ClassicsFooter cfLoad, @NonNull LinearLayout llTime,
      @NonNull RecyclerView recycler, @NonNull SmartRefreshLayout swipeRefresh,
      @NonNull TitleBar titleBar, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cfLoad = cfLoad;
    this.llTime = llTime;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
    this.titleBar = titleBar;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attaching, because inflating with true would return
    // parent instead of the layout's root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_recharge_detail, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeDetailBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then holds the missing view's id.
    int id;
    // Lookups stop at the first miss; for example, if cf_load is present but ll_time is not, the
    // exception names ll_time and recycler is never searched.
    missingId: {
      id = R.id.cf_load;
      // The found view must be assignable to ClassicsFooter, or this assignment fails with
      // ClassCastException instead of the missing-view path.
      ClassicsFooter cfLoad = ViewBindings.findChildViewById(rootView, id);
      if (cfLoad == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ActivityRechargeDetailBinding((LinearLayout) rootView, cfLoad, llTime, recycler,
          swipeRefresh, titleBar, tvTime);
    }
    // Converts the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
