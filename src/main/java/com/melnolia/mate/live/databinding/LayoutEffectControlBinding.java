/*
 * Binds a layout whose root is itself the only bound view, a RecyclerView, so rootView and
 * recyclerView always refer to one object. Both inflate methods end in bind, which searches for no
 * children: it rejects a null root and otherwise casts it.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.live.R;

public final class LayoutEffectControlBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  /**
   * Same instance as rootView; bind sets both from its one argument.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public LayoutEffectControlBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEffectControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEffectControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the parent only supplies layout params; it is added below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_effect_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEffectControlBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is caught here and
    // reported with the parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here, before any binding is
    // built.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new LayoutEffectControlBinding((RecyclerView) rootView, recyclerView);
  }
}
