/*
 * Gives typed access to the fragment_search_city layout: a FrameLayout root, a RecyclerView and a
 * TextView, held in final fields. The inflate overloads inflate the layout and hand the root to
 * bind, which finds both children or throws naming the first one absent.
 */
package com.melnolia.mate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.R;

public final class FragmentSearchCityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recy;

  @NonNull
  public final TextView tvNoResult;

  public FragmentSearchCityBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recy,
      @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.recy = recy;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; the root is added to it afterwards when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentSearchCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchCityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // recy is checked first, so when both views are absent the message names recy; the text view
    // is looked up under R.id.tv_no_result.
    missingId: {
      id = R.id.recy;
      RecyclerView recy = ViewBindings.findChildViewById(rootView, id);
      if (recy == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      return new FragmentSearchCityBinding((FrameLayout) rootView, recy, tvNoResult);
    }
    // id still holds the id of the lookup that failed, since it is set before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
