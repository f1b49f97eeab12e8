/*
 * Binds the fragment_chat_list layout, whose root is a RelativeLayout, using the same flow:
 * inflate passes the new root to bind, which looks up each id in order and throws a
 * NullPointerException naming the first id it does not find. Unlike the other lookups, rootLayout
 * is not searched for; it is the root view itself.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;
import com.melnolia.mate.ui.widget.SlideRecyclerView;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentChatListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llNormal;

  @NonNull
  public final SlideRecyclerView recycler;

  /**
   * Refers to the same object as rootView, because bind passes the root in both positions.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ShapeTextView sptReload;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialHeader swipeRefreshHeader;

  /**
   * Looked up by id textView4; llError and sptReload likewise come from ll_error and spt_reload.
   */
  @NonNull
  public final TextView textView;

  public FragmentChatListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llError,
      @NonNull LinearLayout llNormal, @NonNull SlideRecyclerView recycler,
      @NonNull RelativeLayout rootLayout, @NonNull ShapeTextView sptReload,
      @NonNull SmartRefreshLayout swipeRefresh, @NonNull MaterialHeader swipeRefreshHeader,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.llError = llError;
    this.llNormal = llNormal;
    this.recycler = recycler;
    this.rootLayout = rootLayout;
    this.sptReload = sptReload;
    this.swipeRefresh = swipeRefresh;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the manual addView below does the attaching and
    // throws NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatListBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id and report it below.
    int id;
    // As in the chat binding, id is set before each lookup so that at a break it names the missing
    // view; for example, if spt_reload is absent the reported name is that of R.id.spt_reload.
    missingId: {
      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.llNormal;
      LinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = R.id.recycler;
      SlideRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a RelativeLayout fails with
      // ClassCastException after ll_error, llNormal and recycler are found but before spt_reload
      // is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.spt_reload;
      ShapeTextView sptReload = ViewBindings.findChildViewById(rootView, id);
      if (sptReload == null) {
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

      id = R.id.textView4;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new FragmentChatListBinding((RelativeLayout) rootView, llError, llNormal, recycler,
          rootLayout, sptReload, swipeRefresh, swipeRefreshHeader, textView);
    }
    // Reached only by a break, with id holding the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
