/*
 * Binds the watching-episodes section, whose views are inflated straight into a caller's
 * container. That container becomes rootView, and bind finds the title layout, episode list and
 * title text beneath it, throwing for the first one that is absent.
 */
package com.melnolia.mate.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.home.R;

import java.util.Objects;

public final class LayoutWatchingEpisodesViewBinding implements ViewBinding {
  /**
   * Holds whatever view was given to bind; when the binding comes from inflate, that is the
   * caller's container.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final TextView titleText;

  public LayoutWatchingEpisodesViewBinding(@NonNull View rootView,
      @NonNull LinearLayout titleLayout, @NonNull RecyclerView episodeList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.episodeList = episodeList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWatchingEpisodesViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException carrying the message parent, since the
    // inflated views need somewhere to go.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent at once, which is why no
    // attachToParent flag is offered.
    inflater.inflate(R.layout.layout_watching_episodes_view, parent);
    // Binding on parent lets the lookups cover every view just added.
    return bind(parent);
  }

  @NonNull
  public static LayoutWatchingEpisodesViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ll_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.rcv_list;
      RecyclerView episodeList = ViewBindings.findChildViewById(rootView, id);
      if (episodeList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No cast is made here, so any View type is accepted as the root.
      return new LayoutWatchingEpisodesViewBinding(rootView, titleLayout, episodeList, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
