package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;
import com.melnolia.mate.ui.widget.RoundFrameLayout;

/**
 * A view binding class for the layout file <code>tab_text.xml</code>.
 *
 * <p> Initialize the binding class by using the {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * methods, or {@link #bind(View)} with an already inflated view.
 */
public final class TabTextBinding implements ViewBinding {
  /**
   * The root element of the view corresponding to this class.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * The view with id <code>fl_chat_num</code>.
   */
  @NonNull
  public final RoundFrameLayout chatNumLayout;

  /**
   * The view with id <code>iv_chat_num</code>.
   */
  @NonNull
  public final TextView chatNumText;

  /**
   * The view with id <code>pb_loading</code>.
   */
  @NonNull
  public final ProgressBar loadingBar;

  /**
   * The view with id <code>tv_tab</code>.
   */
  @NonNull
  public final TextView tabText;

  /**
   * Receives the views found by bind and stores them unchanged.
   */
  public TabTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundFrameLayout flChatNum, @NonNull TextView ivChatNum,
      @NonNull ProgressBar pbLoading, @NonNull TextView tvTab) {
    this.root = rootView;
    this.chatNumLayout = flChatNum;
    this.chatNumText = ivChatNum;
    this.loadingBar = pbLoading;
    this.tabText = tvTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TabTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails in addView with a NullPointerException.
   */
  @NonNull
  public static TabTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the ConstraintLayout itself rather than the parent;
    // attaching is done afterwards only when requested.
    View root = inflater.inflate(R.layout.tab_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of tab_text; any of the four views missing ends in
   * a NullPointerException.
   */
  @NonNull
  public static TabTextBinding bind(@NonNull View rootView) {
    // Keeps the last id tried so the error names the view that was absent.
    int id;
    missingId: {
      id = R.id.fl_chat_num;
      RoundFrameLayout flChatNum = ViewBindings.findChildViewById(rootView, id);
      if (flChatNum == null) {
        break missingId;
      }

      id = R.id.iv_chat_num;
      TextView ivChatNum = ViewBindings.findChildViewById(rootView, id);
      if (ivChatNum == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_tab;
      TextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is some other kind of view.
      return new TabTextBinding((ConstraintLayout) rootView, flChatNum, ivChatNum, pbLoading,
          tvTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
